/*
 * A single-line TextView that scrolls its text as an endless marquee. Pages call pauseScroll and
 * resumeScroll to stop and restart it, and their argument is only logged.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.alrebex.it.logger.Logger

/**
 * 单行跑马灯文字（地图页的系统公告）：内容滚动，页面不可见时暂停
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee forever.
        marqueeRepeatLimit = -1
    }

    fun setContent(content: String?) {
        text = content
        // New text starts scrolling at once.
        isSelected = true
    }

    /**
     * A TextView scrolls its marquee only while selected.
     */
    fun resumeScroll(from: String) {
        Logger.debug(TAG, "resumeScroll from $from")
        isSelected = true
    }

    fun pauseScroll(from: String) {
        Logger.debug(TAG, "pauseScroll from $from")
        // Clearing the selection stops the scroll.
        isSelected = false
    }

    companion object {
        private const val TAG = "MarqueeTextView"
    }
}
