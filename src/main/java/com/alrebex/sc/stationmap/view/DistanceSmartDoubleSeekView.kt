/*
 * Uses the double-seek base as a row of range tags. setSlide picks tags by index without notifying
 * anyone, and a tap reports the chosen index as both low and big.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.util.AttributeSet

/**
 * 智能推荐的搜索范围选择：每个范围是一个标签，选中的标签序号作为 onRange 的 low 回调
 */
class DistanceSmartDoubleSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsDoubleSeekView(context, attrs, defStyleAttr) {

    /**
     * Selects the tags at index low and big (-1 selects none), without telling the listener.
     */
    override fun setSlide(low: Float, big: Float) {
        // Floats are truncated, so 2.7 selects index 2.
        setSlideIndex(low.toInt(), big.toInt())
    }

    fun setSlideIndex(low: Int, big: Int) {
        setFilterIdList(listOf(low, big))
    }

    override fun onSelect(index: Int) {
        getMOnRangeListener()?.onRange(index.toFloat(), index.toFloat())
    }
}
