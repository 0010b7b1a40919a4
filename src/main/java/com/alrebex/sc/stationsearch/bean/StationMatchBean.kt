/*
 * Holds the station suggestions. A null or empty list means no station group.
 */
package com.alrebex.sc.stationsearch.bean

/**
 * 充电站联想结果（api/search/stationMatch）
 */
class StationMatchBean {
    var matchNames: List<MatchName>? = null
}
