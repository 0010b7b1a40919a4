/*
 * currentPage starts at 1 and totalPage at 0 until filled.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 充电站分页
 */
class ChargeStationListBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var data: List<ChargeStationBean>? = null
    // 搜索半径（米），有则带回
    var searchDistance: Int? = null
}
