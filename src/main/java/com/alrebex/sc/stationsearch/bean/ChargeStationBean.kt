package com.alrebex.sc.stationsearch.bean

/**
 * 搜索到的充电站，与地图模块的充电站同一结构
 */
typealias ChargeStationBean = com.alrebex.sc.stationmap.bean.ChargeStationBean
