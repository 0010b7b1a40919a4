/*
 * WheelView sends 1 when a touch goes down and 0 when the touch ends or is cancelled.
 */
package com.alrebex.sc.charge.view.wheelview

/**
 * 滚轮的滑动状态：1 正在滑动，0 已停下。
 */
interface OnPickScrollListener {
    fun onScrollStateChanged(scrollState: Int)
}
