/*
 * itemType only seeds weightId. For example, itemType -3 gives weightId -3, which stays mutable
 * afterwards.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 详情页标签：配套设施（weightId 0），或特色（weightId -3，内容在 featureBean）
 */
class StationNearTagBean(
    var facilityType: Int = 0,
    var facilityName: String? = null,
    var featureBean: ChargeStationFeatureBean? = null,
    itemType: Int = 0
) {
    var weightId: Int = itemType
}
