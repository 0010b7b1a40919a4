/*
 * Draws a vertical index strip of 26 letters plus "#" in equal rows, highlights the current one
 * and reports touches to a listener. init reads size and colours from XML attributes into
 * textPaint. onLayout divides the padded height into LETTERS.size rows and finds the text baseline
 * inside a row. onDraw and computeCurrentIndex both depend on those layout values. onTouchEvent
 * maps the finger's y to a row, updates currentIndex, redraws when it changes and calls the
 * listener for selection and change.
 */
package com.alrebex.sc.ui.view.stickyheaderlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alrebex.sc.ui.R

class LetterIndexView : View {

    interface OnCharIndexChangedListener {

        fun onCharIndexChanged(currentIndex: String)

        fun onCharIndexSelected(currentIndex: String)
    }

    private var textSize: Float = 24f
    /**
     * Both colours default to colorPrimary, so without attributes the selected letter looks the
     * same as the others.
     */
    private var textColor: Int = ContextCompat.getColor(context, R.color.colorPrimary)
    private var indexTextColor: Int = ContextCompat.getColor(context, R.color.colorPrimary)

    private var textPaint: TextPaint = TextPaint()

    //每个item高度
    private var itemHeight: Float = 0f
    //文字在item中的Y
    private var textY:Float = 0f

    //当前选中的index
    private var currentIndex: Int = INDEX_NONE

    private var listener: OnCharIndexChangedListener? = null

    constructor(context: Context) : super(context){
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    companion object {
        const val INDEX_NONE = -1

        //索引
        val LETTERS = arrayOf("A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "#")
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if(attrs != null){
            val ta = context.obtainStyledAttributes(attrs, R.styleable.sc_LetterIndexView)
            //默认单位为pix
            textSize = ta.getDimension(R.styleable.sc_LetterIndexView_indexTextSize, textSize)
            //字符未被选中时的颜色
            textColor = ta.getColor(R.styleable.sc_LetterIndexView_charTextColor, textColor)
            //字符被选中时的颜色
            indexTextColor = ta.getColor(R.styleable.sc_LetterIndexView_indexTextColor, indexTextColor)

            ta.recycle()
        }

        //初始化画笔
        textPaint.apply {
            isAntiAlias = true
            // Copied only after the attributes are read, so an XML indexTextSize reaches the
            // paint.
            textSize = this@LetterIndexView.textSize
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val fontMetrics = textPaint.fontMetrics
        var textHeight = fontMetrics.bottom - fontMetrics.top
        val mHeight = height - paddingTop - paddingBottom
        // Example: a padded height of 540 px gives 540 / 27 = 20 px per row.
        itemHeight = mHeight.toFloat() / LETTERS.size
        // Baseline offset that centres the glyph box inside one row: with itemHeight 20,
        // textHeight 14 and fontMetrics.bottom 3, textY = 20 - 3 - 3 = 14.
        textY = itemHeight - (itemHeight - textHeight) / 2 - fontMetrics.bottom
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val textViewWidth = width - paddingLeft - paddingRight
        // Centre of the padded width; the paint's CENTER alignment centres each label on this x.
        val x = paddingLeft + textViewWidth / 2.toFloat()
        //第一个字符的Y位置
        var y: Float = textY + paddingTop
        // 如果画布的宽或者高小于0,不再继续绘制
        if (x <= 0 || y <= 0) return
        for (i in LETTERS.indices){
            //根据状态改变不同的颜色
            textPaint.color = if (i == currentIndex) indexTextColor else textColor
            canvas.drawText(LETTERS[i], x, y, textPaint)
            y += itemHeight
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("LetterIndexView", "${event.action}")
        var newIndex = INDEX_NONE
        when(event.action){
            MotionEvent.ACTION_DOWN->{
                newIndex = computeCurrentIndex(event)
                // computeCurrentIndex returns INDEX_NONE before layout, so LETTERS is only indexed
                // for a real index.
                if (newIndex != INDEX_NONE) listener?.onCharIndexSelected(LETTERS[newIndex])
            }
            MotionEvent.ACTION_MOVE->{
                newIndex = computeCurrentIndex(event)
                if (newIndex != INDEX_NONE) listener?.onCharIndexSelected(LETTERS[newIndex])
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL->{
                // An empty string signals that the touch ended; currentIndex is not reset, so the
                // last letter stays highlighted.
                listener?.onCharIndexSelected("")
            }
        }

        // onCharIndexChanged fires only when the letter really changes, while onCharIndexSelected
        // fires on every down and move that hits a letter.
        if(newIndex != currentIndex && newIndex != INDEX_NONE){
            currentIndex = newIndex
            invalidate()
            listener?.onCharIndexChanged(LETTERS[currentIndex])
        }

        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // view.
        return true
    }

    private fun computeCurrentIndex(event: MotionEvent): Int {
        var newIndex = INDEX_NONE
        if(itemHeight <=0) return newIndex
        // Row from the touch y: with paddingTop 0 and itemHeight 20, y 45 gives 2, which is "C".
        // Touches above or below the strip are clamped to "A" or "#".
        newIndex = ((event.y - paddingTop)/itemHeight).toInt()
        if(newIndex < 0){
            newIndex = 0
        }else if(newIndex >= LETTERS.size){
            newIndex = LETTERS.size - 1
        }
        return newIndex
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnCharIndexChangedListener(listener: OnCharIndexChangedListener) {
        this.listener = listener
    }

}
