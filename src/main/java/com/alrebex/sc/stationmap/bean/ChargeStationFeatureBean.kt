/*
 * All fields are nullable, and images is a mutable ArrayList of strings.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 充电站特色
 */
class ChargeStationFeatureBean {
    var name: String? = null
    var icon: String? = null
    var describe: String? = null
    var images: ArrayList<String>? = null
}
