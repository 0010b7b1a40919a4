/*
 * Draws a vertical wheel of adapter items and keeps one selected index plus a pixel offset for the
 * drag in progress. Each finger move adds to the offset. Whenever the offset passes half an item
 * height, the selection steps by one and the offset gives back one full item height; the index
 * wraps when looping is on and stops at the ends otherwise. Lifting or cancelling the touch resets
 * the offset, reports scroll state 0 and calls the pick listener.
 */
package com.alrebex.sc.charge.view.wheelview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * 竖向滚轮：显示 [visibleItemCount] 条，中间一条为选中；手指拖动时滚动，松手停在最近的条目上并回调选中。
 * 代码里设置 [currentItem] 只移动滚轮，不回调选中。
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var adapter: ArrayWheelAdapter<*>? = null
        set(value) {
            // A new adapter clears any drag offset and asks for layout and a redraw; the selected
            // index is not changed here.
            field = value
            offset = 0f
            requestLayout()
            invalidate()
        }
    var textColorCenter: Int = Color.BLACK
    var unSelectedTextColor: Int = Color.GRAY
    var lineConfig: LineConfig = LineConfig()
    var visibleItemCount: Int = 5
    var itemPadding: Int = 0
    var isCanLoop: Boolean = false
    private var selected = 0
    var currentItem: Int
        get() = selected
        set(value) {
            // The value is clamped to the item range: with 10 items, 12 becomes 9 and -1 becomes
            // 0; with no items it is always 0.
            selected = value.coerceIn(0, maxOf(0, count() - 1))
            offset = 0f
            invalidate()
        }

    private var pickListener: OnItemPickListener<Any?>? = null
    private var scrollListener: OnPickScrollListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private var offset = 0f
    private var lastY = 0f

    @Suppress("UNCHECKED_CAST")
    fun <T> setOnItemPickListener(listener: OnItemPickListener<T>?) {
        pickListener = listener as OnItemPickListener<Any?>?
    }

    fun setOnPickScrollListener(listener: OnPickScrollListener?) {
        scrollListener = listener
    }

    private fun count(): Int = adapter?.getItemsCount() ?: 0

    /**
     * Item height is the text size, plus itemPadding above and below, plus 8 px; with 32 px text
     * and no padding, an item is 40 px tall.
     */
    private fun itemHeight(): Float = paint.textSize + 2 * itemPadding + 8

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height asked for is visibleItemCount rows: 5 rows of 40 px ask for 200 px, and
        // resolveSize lets the parent's spec reduce that.
        val height = (itemHeight() * visibleItemCount).roundToInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemH = itemHeight()
        val centerY = height / 2f
        // One extra row is drawn beyond each edge so that rows sliding in during a drag are not
        // missing: with 5 visible rows, i runs from -3 to 3.
        val half = visibleItemCount / 2 + 1
        for (i in -half..half) {
            var index = currentItem + i
            // floorMod keeps negative indices in range: with 10 items, -1 becomes 9.
            if (isCanLoop && count() > 0) index = Math.floorMod(index, count())
            // Without looping, indices before the first item or past the last item give null and
            // are skipped.
            val item = adapter?.getItem(index) ?: continue
            val y = centerY + i * itemH + offset
            paint.color = if (i == 0 && offset == 0f) textColorCenter else unSelectedTextColor
            canvas.drawText(item.toString(), width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
        if (lineConfig.isVisible) {
            paint.color = lineConfig.color
            canvas.drawLine(0f, centerY - itemH / 2, width.toFloat(), centerY - itemH / 2, paint)
            canvas.drawLine(0f, centerY + itemH / 2, width.toFloat(), centerY + itemH / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                scrollListener?.onScrollStateChanged(1)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                val itemH = itemHeight()
                // Past half an item, the wheel steps one item and the offset gives back a full
                // item height. For example, with 40 px items an offset of 25 becomes -15 and the
                // index goes down by one. Without looping, stepping stops at the first item, so at
                // that end the offset can grow beyond half an item.
                while (offset > itemH / 2 && (isCanLoop || currentItem > 0)) {
                    offset -= itemH
                    currentIndexBy(-1)
                }
                while (offset < -itemH / 2 && (isCanLoop || currentItem < count() - 1)) {
                    offset += itemH
                    currentIndexBy(1)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The offset goes straight back to 0, so the wheel jumps onto the selected row
                // without any animation.
                offset = 0f
                invalidate()
                scrollListener?.onScrollStateChanged(0)
                adapter?.getItem(currentItem)?.let { pickListener?.onItemPicked(currentItem, it) }
            }
        }
        return true
    }

    private fun currentIndexBy(step: Int) {
        val n = count()
        // An empty adapter leaves nothing to step through, and returning here also keeps floorMod
        // from dividing by zero.
        if (n == 0) return
        val next = selected + step
        selected = if (isCanLoop) Math.floorMod(next, n) else next.coerceIn(0, n - 1)
    }
}
