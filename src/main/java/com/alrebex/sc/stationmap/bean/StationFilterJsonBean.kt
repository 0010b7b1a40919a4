/*
 * filterList starts as an empty mutable list and selectedCount at 0.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 选中的筛选条件，随查询发送并存入偏好
 */
class StationFilterJsonBean {
    @JvmField
    var selectedCount: Int = 0
    @JvmField
    var filterList: MutableList<StationFilterSubJsonBean> = ArrayList()
}
