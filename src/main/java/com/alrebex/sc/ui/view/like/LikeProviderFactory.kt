/*
 * getProvider returns a LikeProvider that builds a new oval drawable on every call, 16 dp square
 * and coloured from a fixed list.
 */
package com.alrebex.sc.ui.view.like

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * 点赞动画飘出的图形。
 */
interface LikeProvider {
    fun getDrawable(index: Int): Drawable
}

object LikeProviderFactory {

    private val colors = intArrayOf(0xFFFF5B4D.toInt(), 0xFFFFA33D.toInt(), 0xFF2DB38A.toInt(), 0xFF3598F0.toInt())

    /**
     * 彩色小圆点，依次换色。
     */
    fun getProvider(context: Context): LikeProvider {
        val size = (16 * context.resources.displayMetrics.density).toInt()
        return object : LikeProvider {
            override fun getDrawable(index: Int): Drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // floorMod keeps the index in 0..3 even for negative input, e.g. index 5 gives
                // colour 1 and -1 gives colour 3.
                setColor(colors[Math.floorMod(index, colors.size)])
                setSize(size, size)
            }
        }
    }
}
