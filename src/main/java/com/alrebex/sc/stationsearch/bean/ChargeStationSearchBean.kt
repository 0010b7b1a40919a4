package com.alrebex.sc.stationsearch.bean

/**
 * 联想列表的一行：title 不为空是分组头，foot 不为空是分组脚，否则是一条充电站（matchName）
 */
class ChargeStationSearchBean {
    var title: String? = null
    var foot: String? = null
    var matchName: MatchName? = null
}
