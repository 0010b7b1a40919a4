/*
 * Public fields for Java: selected starts false, while subType and subName are nullable.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 筛选项
 */
class SubFilterBean {
    @JvmField
    var type: Int = 0
    @JvmField
    var subType: String? = null
    @JvmField
    var subName: String? = null
    @JvmField
    var selected: Boolean = false
}
