/*
 * Each instance is either a group header or a filter group item in the linkage list. @JvmField
 * exposes the fields directly to Java.
 */
package com.alrebex.sc.stationmap.bean

import com.alrebex.sc.stationmap.view.linkage.bean.BaseGroupedItem

/**
 * 筛选分组（api/search/stationFilter），也是联动列表的一项
 */
class StationFilterBean : BaseGroupedItem<StationFilterBean.ItemInfo> {
    @JvmField
    var type: Int = 0
    @JvmField
    var name: String? = null
    @JvmField
    var subFilterList: List<SubFilterBean>? = null
    // 组内单选
    @JvmField
    var mutex: Boolean = false

    /**
     * The no-arg form builds a non-header item with no header text.
     */
    constructor() : super(false, null)

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

    /**
     * 联动列表右侧一组的内容
     */
    class ItemInfo(
        title: String?,
        group: String?,
        @JvmField var type: Int,
        @JvmField var subFilterList: List<SubFilterBean>?,
        @JvmField var mutex: Boolean
    ) : BaseGroupedItem.ItemInfo(title, group)
}
