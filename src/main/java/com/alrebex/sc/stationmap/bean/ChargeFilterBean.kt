/*
 * facilityType falls back to 0 when absent, and facilityName may be null.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 配套设施（api/station/querySupportingFacilityList）
 */
class ChargeFilterBean {
    var facilityType: Int = 0
    var facilityName: String? = null
}
