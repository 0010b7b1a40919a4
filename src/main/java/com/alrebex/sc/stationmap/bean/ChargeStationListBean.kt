package com.alrebex.sc.stationmap.bean

/**
 * 充电站分页
 */
class ChargeStationListBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var data: List<ChargeStationBean>? = null
}
