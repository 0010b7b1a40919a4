/*
 * Station list plus nullable search distance and scope values; stations may be null.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 地图范围内或沿途的充电站
 */
class ChargeStationDataBean {
    // 米，-1 表示不限
    var searchDistance: Int? = null
    var stations: List<ChargeStationBean>? = null
    var scopeDc: Int? = null
    var scopeAc: Int? = null
}
