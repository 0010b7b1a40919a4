/*
 * WheelView calls this when a touch ends or is cancelled, passing the index and the item at the
 * centre.
 */
package com.alrebex.sc.charge.view.wheelview

/**
 * 滚轮停在某一条目上（由用户滑动选中）。
 */
interface OnItemPickListener<T> {
    fun onItemPicked(index: Int, item: T)
}
