/*
 * Text fields and a photo list for one facility; each may be null.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 配套设施详情
 */
class FacilityDetailBean {
    var facilityName: String? = null
    var guide: String? = null
    var openTime: String? = null
    var position: String? = null
    var photos: List<String>? = null
}
