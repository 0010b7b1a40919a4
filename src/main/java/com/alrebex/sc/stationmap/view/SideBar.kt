/*
 * Draws the letters A to Z and # spread evenly down its height and maps a touch's y position to
 * one letter. While the finger moves, each new letter is sent to the listener and shown in the
 * optional hint TextView, which hides again on release.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 字母索引条：按下或滑过一个字母时通知监听者，并在提示框里显示该字母。
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
        "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    /**
     * Index of the letter last reported, or -1 when no touch is active.
     */
    private var choose = -1
    private var textView: TextView? = null
    private var listener: OnTouchingLetterChangedListener? = null

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        // Each letter gets an equal slot with its baseline three-quarters of the way down; for
        // example, 20 px slots put A's baseline at 15.
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, s ->
            canvas.drawText(s, width / 2f, itemHeight * i + itemHeight * 0.75f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For example, height 540 and y 100 give 100 / 540 * 27 = 5, which is F. toInt truncates
        // toward zero, so a touch slightly above the top still gives A. A y at or past the bottom
        // gives 27 or more, which is ignored.
        val index = if (height == 0) -1 else (event.y / height * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reset on release, so pressing the same letter again reports it again.
                choose = -1
                textView?.visibility = View.GONE
            }
            else -> if (index != choose && index in letters.indices) {
                choose = index
                listener?.onTouchingLetterChanged(letters[index])
                textView?.text = letters[index]
                textView?.visibility = View.VISIBLE
            }
        }
        // Consuming every event keeps move events arriving.
        return true
    }

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }
}
