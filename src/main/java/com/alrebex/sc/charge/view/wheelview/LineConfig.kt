/*
 * Holds WheelView's divider settings, which change only through the two setters; the defaults are
 * colour #E5E5E5 and visible.
 */
package com.alrebex.sc.charge.view.wheelview

import android.graphics.Color

/**
 * 滚轮选中区上下两条分隔线的颜色与是否显示。
 */
class LineConfig {
    var color: Int = Color.parseColor("#E5E5E5")
        private set
    var isVisible: Boolean = true
        private set

    fun setColor(color: Int) {
        this.color = color
    }

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }
}
