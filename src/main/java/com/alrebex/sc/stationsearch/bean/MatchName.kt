/*
 * One station suggestion. The activity uses stationUuid to open its detail page.
 */
package com.alrebex.sc.stationsearch.bean

/**
 * 联想匹配到的充电站
 */
class MatchName {
    var stationUuid: String? = null
    var stationName: String? = null
    var stationAddr: String? = null
    // 公里
    var distance: Float? = null
}
