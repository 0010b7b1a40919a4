/*
 * One row of the suggestion list. The activity sets exactly one of its four fields per row.
 */
package com.alrebex.sc.stationsearch.bean

/**
 * 联想列表的一行：title 不为空是分组头，foot 不为空是分组脚，否则是一条充电站（matchName）
 */
class ChargeStationSearchBean {
    var title: String? = null
    var foot: String? = null
    var matchName: MatchName? = null
    // 目的地（地图 POI），不为空时这一行是目的地
    var poiInfo: com.baidu.mapapi.search.core.PoiInfo? = null
}
