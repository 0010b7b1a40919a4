/*
 * Names the feature's preference store and the keys kept in it. Settings come in pairs, a plain
 * key and a list_ key, so two views keep separate distance, filter and remind values. Filter keys
 * also have backup and selected-count variants.
 */
package com.alrebex.sc.stationmap

object StationMapConstants {
    // 公共
    const val SP_NAME = "sc_station_map"

    const val KEY_DISTANCE = "distance"
    const val KEY_LIST_DISTANCE = "list_distance"

    const val KEY_FILTER = "filter"
    const val KEY_LIST_FILTER = "list_filter"

    const val KEY_REMIND = "remind"
    const val KEY_LIST_REMIND = "list_remind"

    // 设备筛选 备份
    const val KEY_FILTER_BACKUP = "filter_backup"
    /**
     * Backup keys hold a second copy of the filter selection, kept apart from the live one.
     */
    const val KEY_LIST_FILTER_BACKUP = "list_filter_backup"

    // 设备筛选 已选数目
    const val KEY_FILTER_SELECTED = "filter_selected"
    const val KEY_LIST_FILTER_SELECTED = "list_filter_selected"

    //品牌筛选
    const val KEY_FILTER_BRAND_SELECTED = "filter_brand_selected"
    const val KEY_FILTER_BRAND_BEAN = "filter_brand_bean"
    const val KEY_FILTER_BRAND = "filter_brand"
    const val KEY_FILTER_BRAND_BACKUP: String = "filter_brand_backup"

    /**
     * The last location is stored under these four keys, which belong together.
     */
    const val KEY_LAST_LOCATION_LAT: String = "last_location_lat"
    const val KEY_LAST_LOCATION_LNG: String = "last_location_lng"
    const val KEY_LAST_LOCATION_CITY_NAME: String = "last_location_city_name"
    const val KEY_LAST_LOCATION_CITY_UUID: String = "last_location_city_uuid"

    //站点id
    const val KEY_STATION_UUID = "station_uuid"
    //站点距离
    const val KEY_STATION_DISTANCE = "station_distance"
    //传入的城市基本信息
    const val KEY_CITY_LOCATION = "city_location"



}
