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
}
