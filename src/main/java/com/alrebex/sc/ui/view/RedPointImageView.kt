package com.alrebex.sc.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alrebex.sc.ui.R

/**
 * 图标右上角可带小红点（未读消息、设置提醒）。
 */
class RedPointImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var showRedPoint = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.sc_ui_color_red_point)
    }
    private val radius = 4 * context.resources.displayMetrics.density

    fun setShowRedPoint(show: Boolean) {
        if (showRedPoint != show) {
            showRedPoint = show
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showRedPoint) {
            canvas.drawCircle(width - radius, radius, radius, paint)
        }
    }
}
