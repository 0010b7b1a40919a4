/*
 * Page counters default to 1 and 0. Each RowsBean in data is one pile whose fields stay null when
 * absent.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 站内充电桩分页
 */
class ChargeStationPileBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var data: List<RowsBean>? = null

    /**
     * 一个充电桩
     */
    class RowsBean {
        var pileCode: String? = null
        // 1 空闲，2-4 占用，其他故障
        var status: Int? = null
        var deviceMaxPower: Int? = null
        /**
         * A Float power kept beside the Int deviceMaxPower.
         */
        var deviceMaxPowerV2: Float? = null
        var parkingSpaceNo: String? = null
        // 1 直流
        var isDirect: Int? = null
        var nationalStandard: String? = null
    }
}
