/*
 * An index outside the list returns null instead of throwing.
 */
package com.alrebex.sc.charge.view.wheelview

/**
 * 滚轮的数据：按位置取条目。
 */
class ArrayWheelAdapter<T>(private val items: List<T>) {

    fun getItemsCount(): Int = items.size

    fun getItem(index: Int): T? = items.getOrNull(index)
}
