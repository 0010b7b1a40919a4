package com.alrebex.sc.stationsearch.bean

/**
 * 搜索到的充电站分页（api/search/station），与地图模块的充电站分页同一结构
 */
typealias ChargeStationListBean = com.alrebex.sc.stationmap.bean.ChargeStationListBean
