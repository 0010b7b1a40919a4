/*
 * subTypeList is a nullable String array of the chosen subtypes.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 一组筛选的选中项
 */
class StationFilterSubJsonBean {
    @JvmField
    var type: Int = 0
    @JvmField
    var subTypeList: Array<String>? = null
}
