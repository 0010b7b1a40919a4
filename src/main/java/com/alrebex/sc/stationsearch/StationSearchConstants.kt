/*
 * Shared station-search constants: two list item type codes, plus intent extra keys for the origin
 * coordinates, destination coordinates and the page a destination request came from.
 */
package com.alrebex.sc.stationsearch

/**
 * 搜索管理常量
 */
object StationSearchConstants {
    const val TYPE_STATION_SEARCH_ASSOCIATE = 0     //搜索联想文字

    const val TYPE_STATION_SEARCH_RESULT = 1      //搜索结果

    const val KEY_LAT = "key_lat"        //纬度

    const val KEY_LNG = "key_lng"    //经度

    const val KEY_DES_LAT = "key_des_lat"        //目的地纬度

    const val KEY_DES_LNG = "key_des_lng"    //目的地经度

    const val KEY_DES_FROM = "key_des_from"    //目的地来源页面
}
