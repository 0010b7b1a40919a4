/*
 * Draws a filled dot at the top edge of this TextView after the normal text drawing, but only
 * while it is enabled. Radius, color, visibility and placement mode come from XML attributes read
 * once in the constructor. On each draw, getCoordinateX measures the text and picks the dot's left
 * x from the gravity mode. showOrHideRedPoint changes visibility and requests a redraw.
 */
package com.alrebex.sc.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alrebex.sc.ui.R

/**
 * <pre>
 * TextView显示小红点
 * 在TextView外侧右上角显示小红点标识
 * <com.alrebex.sc.ui.view.RedPointTextView
 *   app:text_show_point="true"
 *   app:text_point_radius="5dp"
 *   app:text_point_color="@color/sc_ui_color_red_point"
 *   app:text_gravity="text_gravity_right"
 * />
 *
 * app:text_show_point="true"           - 控制是否显示小红点
 * app:text_point_radius="5dp"          - 小红点半径
 * app:text_point_color="@color/red"    - 小红点颜色
 * app:text_gravity="text_gravity_right"- 小红点按照文本位置显示，默认按textview进行布局
 *
 * showOrHideRedPoint(show: Boolean) - 控制小红点的显示/隐藏
 *
 * </pre>
 */
class RedPointTextView : AppCompatTextView {

    companion object {
        const val GRAVITY_LEFT: Int = 0 //默认从左向右布局
        const val GRAVITY_CENTER: Int = 1 //居中布局，按照文本宽度
        const val GRAVITY_RIGHT: Int = 2 //从右向左布局，按照文本宽度
    }

    /**
     * Default 3 is scaled by density in initAttrs (density 2 gives 6px), then replaced by the
     * attribute value in pixels.
     */
    private var mPointRadius: Float = 3f //小红点半径
    private var isShowRedPoint: Boolean = false // 是否显示小红点
    private var mRedPointColor: Int = 0  // 小红点颜色
    private var mRedPointPaint: Paint = Paint() // 画笔
    private var mTextGravity: Int = GRAVITY_LEFT  // TextView 按照文本宽度布局

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.sc_RedPointTextView)

        //默认属性值
        val defaultPointRadius = resources.displayMetrics.density * mPointRadius
        val defaultPointColor = ContextCompat.getColor(context, R.color.sc_ui_color_red_point)

        //解析属性值
        mPointRadius = array?.getDimension(
            R.styleable.sc_RedPointTextView_text_point_radius,
            defaultPointRadius
        ) ?: defaultPointRadius
        isShowRedPoint = array?.getBoolean(
            R.styleable.sc_RedPointTextView_text_show_point,
            false
        ) ?: false
        mRedPointColor = array?.getColor(
            R.styleable.sc_RedPointTextView_text_point_color,
            defaultPointColor
        ) ?: defaultPointColor
        mTextGravity = array?.getInt(
            R.styleable.sc_RedPointTextView_text_gravity, GRAVITY_LEFT
        ) ?: GRAVITY_LEFT

        array?.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!this.isShowRedPoint) return
        mRedPointPaint.color = mRedPointColor
        // Center is (x + r, r), so the dot's left edge sits at x and its top touches the view's
        // top edge.
        canvas!!.drawCircle(
            getCoordinateX() + mPointRadius, //半径 + 移动横坐标
            mPointRadius,
            mPointRadius,
            mRedPointPaint
        )
    }

    /**
     * 获取横坐标
     */
    private fun getCoordinateX(): Float {
        // textWidth holds the right compound drawable's width plus compoundDrawablePadding, or 0
        // when there is no right drawable.
        val textWidth = compoundDrawables[2]?.let {
            compoundDrawablePadding + it.intrinsicWidth
        } ?: 0

        // The paint takes the view's text size so that measureText returns the drawn width of the
        // whole text on one line.
        mRedPointPaint.textSize = this.textSize
        val textLength = mRedPointPaint.measureText(text.toString())
        val maxLength = measuredWidth - paddingEnd // 最大单行文字长度
        var pointX = textLength // 默认文字长度
        // With measuredWidth 200, paddingEnd 10 and text width 250, pointX is capped to 190.
        if (textLength >= maxLength) pointX = maxLength.toFloat() // 文字长度大于textview宽度 , 取最大长度

        when (mTextGravity) {
            GRAVITY_LEFT -> {
            }
            // With pointX 100, measuredWidth 200 and textWidth 20, pointX becomes (100 + 180) / 2
            // = 140.
            GRAVITY_CENTER -> pointX = (pointX + measuredWidth - textWidth) / 2
            // Gravity values other than these three leave pointX as in GRAVITY_LEFT.
            GRAVITY_RIGHT -> pointX = (measuredWidth - textWidth).toFloat()
        }
        return pointX
    }

    /**
     * 控制小红点的显示隐藏
     *
     * @param show 是否显示小红点
     */
    fun showOrHideRedPoint(show: Boolean) {
        // Skipping the same state avoids a needless invalidate.
        if (this.isShowRedPoint == show) return
        this.isShowRedPoint = show
        invalidate()
    }
}
