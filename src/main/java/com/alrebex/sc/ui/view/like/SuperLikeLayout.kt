/*
 * Each call takes the next drawable from the provider and adds a new ImageView, which animates its
 * position and alpha. count only grows, so successive likes get successive drawables.
 */
package com.alrebex.sc.ui.view.like

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 点赞动画层：每次点赞从起点飘出一个图形，飘到终点后淡出移除。
 */
class SuperLikeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var provider: LikeProvider? = null
    private var count = 0

    fun setProvider(provider: LikeProvider?) {
        this.provider = provider
    }

    /**
     * 坐标是屏幕坐标，换算到本层里。
     */
    fun startLikeAnimation(startX: Int, startY: Int, endX: Int, endY: Int) {
        // Without a provider nothing is added and count does not advance.
        val drawable = provider?.getDrawable(count++) ?: return
        val origin = IntArray(2)
        getLocationOnScreen(origin)
        val view = ImageView(context).apply { setImageDrawable(drawable) }
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Screen point minus this layout's screen origin, e.g. start 300 with the layout at 100
        // gives x 200; the view's top-left corner, not its centre, lands there.
        view.x = (startX - origin[0]).toFloat()
        view.y = (startY - origin[1]).toFloat()
        view.animate()
            .x((endX - origin[0]).toFloat())
            .y((endY - origin[1]).toFloat())
            .alpha(0f)
            .setDuration(800)
            .withEndAction { removeView(view) }
            .start()
    }
}
