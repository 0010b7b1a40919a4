package com.alrebex.sc.ui.view.wave;

/**
 * @desc: 控件形状 矩形，圆角矩形，椭圆
 */
public enum WaveShape {
    /**
     * Shapes the wave view can be clipped to.
     */
    Rect, RoundRect, Oval
}
