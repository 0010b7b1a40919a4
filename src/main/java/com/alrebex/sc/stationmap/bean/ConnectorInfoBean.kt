/*
 * Counts are nullable Ints, powerList holds one PowerDataBean per power value, and both classes
 * are Serializable.
 */
package com.alrebex.sc.stationmap.bean

import java.io.Serializable

/**
 * 一类（直流 / 交流 / 交流快充）充电终端的统计
 */
class ConnectorInfoBean : Serializable {
    var total: Int? = null
    var idleCount: Int? = null
    var usingCount: Int? = null
    var badCount: Int? = null
    var powerList: List<PowerDataBean>? = null

    /**
     * 某一功率的终端数
     */
    class PowerDataBean : Serializable {
        var power: String? = null
        var sum: Int? = null
    }
}
