/*
 * Station record used by the list, detail and map card beans. collect and latLng are views over
 * stored fields, not extra state.
 */
package com.alrebex.sc.stationmap.bean

import com.baidu.mapapi.model.LatLng

/**
 * 充电站
 */
class ChargeStationBean {
    var stationUuid: String? = null
    var stationName: String? = null
    var stationAddr: String? = null
    /**
     * Coordinates default to 0.0, so a station without them yields a LatLng at 0,0 rather than
     * null.
     */
    var stationLat: Double = 0.0
    var stationLng: Double = 0.0
    // 公里
    var distance: Float? = null
    var hotFlag: Int? = null
    // 1 已收藏
    @JvmField
    var isCollect: Int? = null
    var stationImages: ArrayList<String>? = null
    var operatorName: String? = null
    var busineHours: String? = null
    var parkFeeInfo: String? = null
    var parkFeeReduction: String? = null
    var serviceTel: String? = null
    var stationTel: String? = null
    // 原价
    var fee: Float = 0f
    /**
     * NearBottomSheetView formats hdFee, not fee, as the price on the map card.
     */
    var hdFee: Float = 0f
    var idleQueryAmount: Int? = null
    var deviceAmountDc: Int? = null
    var deviceAmountAc: Int? = null
    var idleAmountDc: Int? = null
    var idleAmountAc: Int? = null
    var tagList: List<String>? = null
    var activityShow: String? = null
    var stationFeatureList: List<ChargeStationFeatureBean>? = null
    var supportingFacilityList: List<StationNearTagBean>? = null
    // 列表显示用，由特色和配套设施拼成
    var showFeatureList: MutableList<StationFeatureBean>? = null
    // 1 推荐成功
    var stationFlag: Int? = null
    var scope: String? = null

    /**
     * 与 isCollect 同一个收藏状态
     */
    var collect: Int?
        get() = isCollect
        set(value) {
            isCollect = value
        }

    /**
     * 站点坐标（地图标记的位置）
     */
    val latLng: LatLng?
        get() = LatLng(stationLat, stationLng)
}
