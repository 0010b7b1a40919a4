/*
 * Describes one row of the linkage list: either a group header with its title, or a content item
 * carrying info. The secondary constructor builds a content row.
 */
package com.alrebex.sc.stationmap.view.linkage.bean

import java.io.Serializable

/**
 * 联动列表的一项：分组标题（isHeader，header）或组内内容（info）
 */
abstract class BaseGroupedItem<T : BaseGroupedItem.ItemInfo>(
    @JvmField var isHeader: Boolean,
    @JvmField var header: String?
) : Serializable {
    @JvmField
    var info: T? = null

    constructor(item: T) : this(false, null) {
        info = item
    }

    /**
     * 内容的标题和所属分组
     */
    open class ItemInfo(var title: String?, var group: String?) : Serializable
}
