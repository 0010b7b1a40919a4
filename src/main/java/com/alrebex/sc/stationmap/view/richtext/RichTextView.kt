/*
 * A vertical LinearLayout of TextView and ImageView children, inserted at clamped positions. Each
 * image is handed to the shared image loader with a running number, and a tap on it reports its
 * address.
 */
package com.alrebex.sc.stationmap.view.richtext

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alrebex.sc.stationmap.R

/**
 * 只读的图文内容：按顺序排列的文字段和图片；点图片回调其地址
 */
class RichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnRtImageClickListener {
        fun onRtImageClick(view: View?, url: String?)
    }

    private var imageListener: OnRtImageClickListener? = null
    /**
     * Counts images inserted since the last reset in insertion order, not position. An image
     * inserted at index 0 after two others gets 2.
     */
    private var imageCount = 0

    init {
        orientation = VERTICAL
    }

    /** 末尾的位置，插在这里即追加 */
    val lastIndex: Int
        get() = childCount

    fun setOnRtImageClickListener(listener: OnRtImageClickListener?) {
        imageListener = listener
    }

    fun reset() {
        removeAllViews()
        // Restarting the count makes the numbers handed to the loader start from 0 again for new
        // content.
        imageCount = 0
    }

    fun insertText(index: Int, text: String) {
        val view = TextView(context).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_title_text))
            textSize = 15f
        }
        // Out-of-range indices are clamped: with three children, index 99 appends at 3 and -1
        // inserts at 0.
        addView(view, index.coerceIn(0, childCount), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * 插入一张图片，url 为图片地址
     */
    fun insertHtml(index: Int, url: String) {
        val view = ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The address is kept as the view's tag, so code holding the view can read it back.
            tag = url
            setOnClickListener { imageListener?.onRtImageClick(it, url) }
        }
        addView(view, index.coerceIn(0, childCount), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Loading is asked for after the view is attached, and the count still advances when no
        // loader is configured.
        RichTextConfig.getInstance().imageLoader?.loadImage(url, view, imageCount++)
    }
}
