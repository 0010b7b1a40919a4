/*
 * Draws the scan viewfinder and animates its scan line by redrawing itself. onSizeChanged places
 * the square box from the view's size, and onDraw paints the mask, corners and line from that box.
 * While scanning, each draw moves the line down one corner thickness and schedules the next frame
 * 16 ms later. setNetOffline and onResumeScan invalidate so the change shows at once. onPauseScan
 * only clears the flag, so the next frame drawn ends the loop.
 */
package cn.alrebex.it.common.zxing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * 扫码取景框：居中的方框、四角和一条上下移动的扫描线，方框外为半透明遮罩。
 * 离线模式不画方框（[isScanBoxShow] 为 false）；暂停扫码时扫描线停住。
 */
class ScanBoxView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = Rect()
    private var maskColor = Color.parseColor("#66000000")
    private var cornerColor = Color.parseColor("#2DB38A")
    /**
     * Sizes are converted from dp once, at construction, using the display density at that time.
     */
    private var cornerLength = dp(20f)
    private var cornerSize = dp(3f)
    private var boxSize = dp(220f)
    /**
     * Current top of the scan line in view pixels. It is reset to box.top on every size change and
     * whenever the line wraps.
     */
    private var lineTop = 0
    private var netOffline = false
    private var scanning = false

    /**
     * 读取布局属性；这里没有自定义属性集，沿用默认的颜色和尺寸。
     */
    fun initCustomAttrs(context: Context?, attrs: AttributeSet?) {
    }

    fun setNetOffline(isNetOffline: Boolean) {
        netOffline = isNetOffline
        invalidate()
    }

    /**
     * Also false when the view is hidden or gone, even while online.
     */
    fun isScanBoxShow(): Boolean = !netOffline && visibility == VISIBLE

    fun onResumeScan() {
        scanning = true
        invalidate()
    }

    fun onPauseScan() {
        scanning = false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The box side is 220 dp, capped at three quarters of the width. Vertically it sits one
        // third of the free space from the top. For example, at density 3 boxSize is 660; on a
        // 1080x1920 view, size = min(660, 810) = 660, left = 210 and top = (1920 - 660) / 3 = 420.
        val size = minOf(boxSize, w * 3 / 4)
        val left = (w - size) / 2
        val top = (h - size) / 3
        box.set(left, top, left + size, top + size)
        lineTop = box.top
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while offline or before the first layout, when box is still empty.
        // Returning here also skips the rescheduling below, so any animation stops.
        if (netOffline || box.isEmpty) return
        paint.style = Paint.Style.FILL
        paint.color = maskColor
        // Four rects cover everything outside the box: full-width bands above and below it, and
        // side strips as tall as the box.
        canvas.drawRect(0f, 0f, width.toFloat(), box.top.toFloat(), paint)
        canvas.drawRect(0f, box.top.toFloat(), box.left.toFloat(), box.bottom.toFloat(), paint)
        canvas.drawRect(box.right.toFloat(), box.top.toFloat(), width.toFloat(), box.bottom.toFloat(), paint)
        canvas.drawRect(0f, box.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)
        paint.color = cornerColor
        val l = box.left.toFloat()
        val t = box.top.toFloat()
        val r = box.right.toFloat()
        val b = box.bottom.toFloat()
        val len = cornerLength.toFloat()
        val s = cornerSize.toFloat()
        // Each corner is two bars, cornerLength by cornerSize, one horizontal and one vertical,
        // drawn inside the box edges.
        canvas.drawRect(l, t, l + len, t + s, paint)
        canvas.drawRect(l, t, l + s, t + len, paint)
        canvas.drawRect(r - len, t, r, t + s, paint)
        canvas.drawRect(r - s, t, r, t + len, paint)
        canvas.drawRect(l, b - s, l + len, b, paint)
        canvas.drawRect(l, b - len, l + s, b, paint)
        canvas.drawRect(r - len, b - s, r, b, paint)
        canvas.drawRect(r - s, b - len, r, b, paint)
        // The line spans between the vertical corner bars and is half a corner thickness tall.
        canvas.drawRect(l + s, lineTop.toFloat(), r - s, lineTop + s / 2, paint)
        if (scanning) {
            // The line steps cornerSize per frame. At density 3 that is 9 px, so a 660 px box
            // takes about 74 frames to cross, roughly 1.2 s at 16 ms a frame.
            lineTop += cornerSize
            if (lineTop >= box.bottom) lineTop = box.top
            // Queues the next onDraw. Because scanning is checked on every frame, clearing it is
            // enough to stop the loop.
            postInvalidateDelayed(16)
        }
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
