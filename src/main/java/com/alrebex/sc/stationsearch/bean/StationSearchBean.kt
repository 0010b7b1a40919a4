/*
 * Pairs the two answers to one suggestion query: station matches and map POI results. The activity
 * reads them separately and turns them into two row groups, and either may be null.
 */
package com.alrebex.sc.stationsearch.bean

/**
 * 一次联想搜索的结果：充电站匹配
 */
class StationSearchBean {
    private var stationBean: StationMatchBean? = null

    fun setStationBean(bean: StationMatchBean?) {
        stationBean = bean
    }

    fun getStationBean(): StationMatchBean? = stationBean

    // 目的地（地图 POI 搜索）
    private var destinationBean: com.baidu.mapapi.search.poi.PoiResult? = null

    fun setDestinationBean(bean: com.baidu.mapapi.search.poi.PoiResult?) {
        destinationBean = bean
    }

    fun getDestinationBean(): com.baidu.mapapi.search.poi.PoiResult? = destinationBean
}
