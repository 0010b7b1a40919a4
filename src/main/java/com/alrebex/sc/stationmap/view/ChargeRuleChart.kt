/*
 * Draws a price chart for one day of time-of-day charge rules and reports the period the user
 * selects. setRules (or setRuleWithConsultValue) converts each rule's "HH:mm" text into today's
 * timestamps. It also derives the vertical scale, widens periods too short to read and then
 * schedules a redraw. onDraw paints the axis, then one filled bar per rule, and records each bar's
 * x range in lineMap. When there is more than one rule, it then outlines either the rule flagged
 * as current or the bar under the last touch. onTouchEvent stores a touch x only if it falls
 * inside a range in lineMap, so bars must be drawn once before touches can select anything.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextPaint
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import unnamed.DateFormats
import unnamed.DensityUtils
import unnamed.MoneyFormatter
import unnamed.TimeUtils

class ChargeRuleChart(context: Context, attr: AttributeSet) : View(context, attr) {
    companion object {
        private const val SECOND = 1000
        private const val MINUTE = 60 * 1000
        private const val HOUR = 60 * 60 * 1000
        /**
         * Shortest period kept on screen: 1.5 h = 5,400,000 ms. Any rule at or below this is
         * stretched by spreadRule.
         */
        private const val MIX_TIME_FOR_WIDTH = (1.5 * 3600 * 1000).toLong()
    }

    private val rules: MutableList<ChargeRulesBean> = mutableListOf()

    /**
     * Lower bound of the vertical scale. setRules can lower it to fit the data, and
     * setRuleWithConsultValue replaces it.
     */
    private var mConsultValue = 1.2f

    /**
     * Gap in px between the price labels and the chart area.
     */
    private var unitPaddingDefault = 6

    private val xAxis = arrayOf("00:00", "12:00", "24:00")
    private val pathElecPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val axisLinePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val axisPointPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val textPricePaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val textUnitPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val currentRulePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val ruleRectPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val ruleBgPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * 坐标轴颜色
     */
    private val axisLineColor = Color.parseColor("#D0D0D0")
    /**
     * 坐标点颜色
     */
    private val axisPointColor = Color.parseColor("#081530")
    /**
     * 数值颜色
     */
    private val pricePointColor = Color.parseColor("#ea6D7278")
    /**
     * 分时电价规则区背景
     */
    private val ruleBgColor = Color.parseColor("#F4FAFF")
    /**
     * 分时电价规则区矩形
     */
    private val ruleRectColor = Color.parseColor("#D463B4FC")
    /**
     * 选中时段边框颜色
     */
    private val pathLineColor = Color.parseColor("#0079E7")

    private val pathElecColor = Color.parseColor("#FFC422")
    /**
     * 左侧padding
     */
    private var chartLeftPadding = 4
    private val path = Path()
    /**
     * unit: px
     */
    private val lineMap = ArrayMap<LineKey, LineValue>()
    private val markPaint = TextPaint()

    private var axisPointTextSize: Int? = null
    /**
     * 刻度值文字高度， unit: px
     */
    private var unitTextWidth: Float? = null
    private var priceUnitWidth: Float? = null
    private var unitPriceTextWidth: Float? = null
    private var unitPointTextSize: Int? = null
    /**
     * 图表左侧留给刻度值的宽度, unit: px
     */
    private var chartRightPadding: Int? = null
    private var pathLineStrokeWidth: Int? = null
    private var textMarginChart: Int? = null
    private var textHeight: Int? = null
    private var markTextHeight: Int? = null
    private var mFillDrawable: Drawable? = null
    /**
     * Captured once at construction, so every parsed time refers to the date on which the view was
     * created.
     */
    private val currentDateYMD = TimeUtils.formatNow("yyyy-MM-dd")
    /**
     * 当天0点时间戳
     */
    private val startTimestamp = getTimestamp("00:00")

    private var markTextSize: Float? = null
    /**
     * Highest unit price plus headroom, set by setRules. Together with mConsultValue it fixes the
     * top of the vertical scale.
     */
    private var maxPrice = 0f

    /**
     * x of the last accepted touch, in the same shifted space as lineMap keys. While set, it
     * replaces the current-rule outline.
     */
    private var touchPointX: Float? = null

    private var parentView: ViewGroup? = null
    var listener: OnTouchChangeListener? = null

    /**
     * Last rule in the most recent non-empty list whose effectFlag is 1. setRules does not clear
     * it, so a list with no flagged rule keeps the previous one.
     */
    private var currentPrice: ChargeRulesBean? = null

    init {
        axisPointTextSize = DensityUtils.dp2px(context, 10f)

        textPricePaint.color = pricePointColor
        textPricePaint.textSize = axisPointTextSize?.toFloat() ?: 0f
        textPricePaint.textAlign = Paint.Align.RIGHT

        val fontMetrics = textPricePaint.fontMetrics
        // Holds the price font's line height (descent minus ascent), used below to offset the axis
        // price labels vertically.
        unitTextWidth = fontMetrics.descent - fontMetrics.ascent

        // 1.0元
        unitPriceTextWidth = Layout.getDesiredWidth("1.0元", textPricePaint)

        unitPointTextSize = DensityUtils.dp2px(context, 7f)

        textUnitPaint.color = pricePointColor
        textUnitPaint.textSize = unitPointTextSize?.toFloat() ?: 0f
        textUnitPaint.textAlign = Paint.Align.RIGHT

        priceUnitWidth = Layout.getDesiredWidth("元", textUnitPaint)

        val temp = DensityUtils.dp2px(context, 18f)
        // Takes the wider of 18dp and the width of a sample price label, then adds
        // unitPaddingDefault. For example, 54 px against a 40 px label gives 54 + 6 = 60 px
        // reserved before the chart.
        chartRightPadding = if (temp > unitPriceTextWidth?.toInt() ?: 0) temp else unitPriceTextWidth?.toInt() ?: 0
        chartRightPadding = chartRightPadding!! + unitPaddingDefault

        pathLineStrokeWidth = DensityUtils.dp2px(context, 1f)
        chartLeftPadding = pathLineStrokeWidth!!

        textMarginChart = DensityUtils.dp2px(context, 10f)
        textHeight = DensityUtils.dp2px(context, 12f)
        markTextHeight = DensityUtils.dp2px(context, 7f)

        pathElecPaint.color = pathElecColor

        currentRulePaint.color = pathLineColor
        currentRulePaint.style = Paint.Style.STROKE
        currentRulePaint.strokeWidth = pathLineStrokeWidth?.toFloat() ?: 0f

        // 背景色
        ruleBgPaint.color = ruleBgColor
        // 规则区域背景色
        ruleRectPaint.color = ruleRectColor

        axisLinePaint.style = Paint.Style.STROKE

        axisPointPaint.color = axisPointColor
        axisPointPaint.textSize = textMarginChart?.toFloat() ?: 0f

        mFillDrawable = ContextCompat.getDrawable(context, R.drawable.sc_station_map_shape_rule_chart_fade)
        markPaint.color = Color.WHITE
        markPaint.textSize = resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_8sp).toFloat()
        markPaint.textAlign = Paint.Align.CENTER
        val fontMetrics1 = markPaint.fontMetrics
        // Height of one bar label line plus one stroke width. Bars use it as the minimum room kept
        // for their two price labels.
        markTextSize = ((fontMetrics1.descent - fontMetrics1.ascent) + (pathLineStrokeWidth ?: 0)).toFloat()
    }

    fun setParentView(parent: ViewGroup) {
        parentView = parent
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Grows the measured size by the padding on each side, on top of the size the spec offers.
        setMeasuredDimension(width + paddingLeft + paddingRight, height + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawAxis(canvas)
        drawRules(canvas)
        // With a single rule, no period is outlined and the listener is not called.
        if (rules.size > 1) {
            drawCurrentRule(canvas)
            drawTouchPoint(canvas)
        }
    }

    /**
     * Once a parent view is set, every event is consumed, but only ACTION_DOWN changes the
     * selection. The x is shifted by chartRightPadding to match the space in which lineMap ranges
     * were stored.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (parentView == null) {
            return super.onTouchEvent(event)
        }
        if (event?.action == MotionEvent.ACTION_DOWN) {
            var x = event.x
            x -= chartRightPadding ?: 0
            // 验证触摸点是否有效
            if (isValidTouch(x)) {
                touchPointX = x
                invalidate()
            }
        }

        return true
    }

    /**
     * 绘制坐标轴部分
     */
    private fun drawAxis(canvas: Canvas?) {
        canvas?.save()

        // Chart height is the baseline's y, because y grows downward from the top of the plot.
        val axisX = getChartHeight().toFloat()
        axisLinePaint.pathEffect = null
        axisLinePaint.color = axisLineColor
        canvas?.drawLine((chartRightPadding?.toFloat() ?: 0f) - unitPaddingDefault, axisX,
                width.toFloat(), axisX, axisLinePaint)

        val axisY = height - paddingBottom

        // 绘制数值
        val paddingRight: Float = chartRightPadding?.toFloat() ?: 0f

        // 最大值
        val maxPrice = getConsultPrice()
        // 第四个点，原点
        canvas?.drawText("0", paddingRight -unitPaddingDefault, axisY - (unitTextWidth?:0f) * 1.5f, textPricePaint)

        // 第一个点，最大值
        val maxPriceString = if (isInt(maxPrice)) maxPrice.toString() else MoneyFormatter.formatPrice(maxPrice)
        canvas?.drawText("元", paddingRight - unitPaddingDefault, (unitTextWidth ?: 0f) * 0.6f, textUnitPaint)
        canvas?.drawText(maxPriceString, paddingRight - unitPaddingDefault - ( priceUnitWidth?:0f), (unitTextWidth ?: 0f) * 0.6f, textPricePaint)

        // 第二个点，最大值三分之一处
        val halfMaxPrice = maxPrice.div(3)
        val halfMaxPriceString = if (isInt(halfMaxPrice)) halfMaxPrice.toString() else MoneyFormatter.formatPrice(halfMaxPrice)
        canvas?.drawText("元", paddingRight - unitPaddingDefault, axisY * 2/3f  - (unitTextWidth ?: 0f) * 0.5f, textUnitPaint)
        canvas?.drawText(halfMaxPriceString, paddingRight - unitPaddingDefault - ( priceUnitWidth?:0f), axisY * 2/3f  - (unitTextWidth ?: 0f) * 0.5f, textPricePaint)

        // 第三个点，最大值三分之二处
        val quartileMaxPrice = halfMaxPrice * 2
        val quartileMaxPriceString = if (isInt(quartileMaxPrice)) quartileMaxPrice.toString() else MoneyFormatter.formatPrice(quartileMaxPrice)
        canvas?.drawText("元", paddingRight - unitPaddingDefault, axisY/3f  + (unitTextWidth ?: 0f) * 0.1f, textUnitPaint)
        canvas?.drawText(quartileMaxPriceString, paddingRight - unitPaddingDefault - ( priceUnitWidth?:0f), axisY/3f  + (unitTextWidth ?: 0f) * 0.1f, textPricePaint)

        canvas?.translate((chartRightPadding?.toFloat() ?: 0f) - unitPaddingDefault, 0f)
        for (xAxisPoint in xAxis) {
            val timestamp = getTimestamp(xAxisPoint)
            val rect = Rect()
            axisPointPaint.getTextBounds(xAxisPoint, 0, xAxisPoint.length, rect)
            // Each time label is placed with the same scale as the bars, then shifted left by half
            // its width so that it centers on its time.
            val xPos = getXPos(timestamp, paddingRight.toInt() - unitPaddingDefault, chartLeftPadding + (rect.width() / 2))
            canvas?.drawText(xAxisPoint, xPos - rect.width() / 2f, axisY - rect.height() / 2f, axisPointPaint)
        }

        canvas?.restore()
    }

    /**
     * 绘制分时电价规则部分
     */
    private fun drawRules(canvas: Canvas?) {
        canvas?.save()

        canvas?.translate(chartRightPadding?.toFloat() ?: 0f, 0f)

        path.reset()

        // True only on the first draw after setRules cleared the map, which tells drawRuleItem to
        // record bar positions.
        val isAvailable = lineMap.isEmpty()
        canvas?.drawRect(0f, 0f, width.toFloat(), getChartHeight().toFloat(), ruleBgPaint)

        for (i in rules.indices) {
            drawRuleItem(canvas, rules[i], i, path, isAvailable)
        }

        canvas?.restore()
    }

    private fun drawRuleItem(canvas: Canvas?, item: ChargeRulesBean, pos: Int,
                             path: Path, isEmpty: Boolean) {
        if (canvas == null)
            return
        val startX = getXPos(item.startTimestamp, chartRightPadding ?: 0, chartLeftPadding)
        val endX = getXPos(item.endTimestamp, chartRightPadding ?: 0, chartLeftPadding)
        // Bar top from the unit price. It is pushed up so that at least two label heights remain
        // above the chart bottom.
        var postY = getYPos(getFeePrice(item))
        if (getChartHeight().toFloat() - postY < 2 * (markTextSize ?: 0f)) {
            postY = getChartHeight().toFloat() - 2 * (markTextSize ?: 0f)
        }
        // 存储每一时间段的位置，用于绘制触摸选中的时段
        if (isEmpty) {
            val lineKey = LineKey().apply {
                this.startX = startX
                this.endX = endX
            }
            val value = LineValue().apply {
                this.posY = postY
                this.item = item
                this.startTime = item.startTime ?: ""
                this.endTime = item.endTime ?: ""
            }
            lineMap[lineKey] = value
        }

        mFillDrawable?.setBounds(startX.toInt(), postY.toInt(), endX.toInt(), getChartHeight())
        mFillDrawable?.draw(canvas)

        // The inner rectangle's top comes from hdElecPrice, clamped to at least one label height
        // above the bottom. The bar's upper label prints hdServicePrice just below postY.
        var servicePostY = getYPos(item.hdElecPrice)
        if (getChartHeight().toFloat() - servicePostY < (markTextSize ?: 0f)) {
            servicePostY = getChartHeight().toFloat() - (markTextSize ?: 0f)
        }
        canvas.drawText(MoneyFormatter.formatPrice(item.hdServicePrice), (endX - startX) / 2 + startX,
            postY + (markTextSize ?: 0f) - 1, markPaint)
        // Keeps the inner rectangle at least one label height below the bar top so that the two
        // labels do not overlap.
        if (servicePostY - postY < (markTextSize ?: 0f)) {
            servicePostY = postY + (markTextSize ?: 0f)
        }
        canvas.drawRect(startX, servicePostY, endX, getChartHeight().toFloat(), ruleRectPaint)
        servicePostY += (markTextSize ?: 0f)
        canvas.drawText(MoneyFormatter.formatPrice(item.hdElecPrice), (endX - startX) / 2 + startX,
                servicePostY - 1, markPaint)

        if (pos == 0) {
            path.moveTo(startX, postY)
            path.lineTo(endX, postY)
        } else {
            path.lineTo(startX, postY)
            path.lineTo(endX, postY)
        }
    }

    /**
     * Gives a missing rule or price as 0, which sets a bar at the chart bottom before clamping.
     */
    private fun getFeePrice(item: ChargeRulesBean?): Float {
        return item?.unitPrice ?: 0f
    }

    // 当前电费时间阶段
    private fun drawCurrentRule(canvas: Canvas?) {
        // A touch selection takes priority, so the current rule is outlined only while no touch
        // has been accepted.
        touchPointX?.let {
            return
        }
        currentPrice?.let {
            val startX = getXPos(it.startTimestamp, chartRightPadding ?: 0, chartLeftPadding)
            val endX = getXPos(it.endTimestamp, chartRightPadding ?: 0, chartLeftPadding)
            var postY = getYPos(getFeePrice(it))
            if (getChartHeight().toFloat() - postY < 2 * (markTextSize ?: 0f)) {
                postY = getChartHeight().toFloat() - 2 * (markTextSize ?: 0f)
            }
            canvas?.save()
            canvas?.translate(chartRightPadding?.toFloat() ?: 0f, 0f)
            canvas?.drawRect(startX, postY, endX, getChartHeight().toFloat(), currentRulePaint)
            canvas?.restore()
        }
    }

    /**
     * 验证触摸点是否在有效范围内
     */
    private fun isValidTouch(x: Float): Boolean {
        // Ranges are inclusive, so an x on the shared edge of two adjacent bars is accepted.
        for ((key, _) in lineMap) {
            if (x in key.startX..key.endX) {
                return true
            }
        }
        return false
    }

    /**
     * Runs on every draw with more than one rule, so the listener is called on each redraw. It
     * uses the first lineMap range containing the touch x; with no touch, or no match, it falls
     * back to currentPrice's times, using "0:00" for any missing part.
     */
    private fun drawTouchPoint(canvas: Canvas?) {
        touchPointX?.let {
            var postY = 0f
            var validKey: LineKey? = null
            var validValue: LineValue? = null
            for ((key, value) in lineMap) {
                if (it in key.startX..key.endX) {
                    postY = value.posY
                    validKey = key
                    validValue = value
                    break
                }
            }
            if (validKey != null && validValue != null) {
                // 绘制选中时段的边框
                canvas?.save()

                canvas?.translate(chartRightPadding?.toFloat() ?: 0f, 0f)

                canvas?.drawRect(validKey.startX, postY, validKey.endX, getChartHeight().toFloat(), currentRulePaint)

                canvas?.restore()

                listener?.onChange("${validValue.startTime}-${validValue.endTime}", validValue.item)

                return
            }
            listener?.onChange("${currentPrice?.startTime ?: "0:00"}-${currentPrice?.endTime ?: "0:00"}", currentPrice)
        } ?: listener?.onChange("${currentPrice?.startTime ?: "0:00"}-${currentPrice?.endTime ?: "0:00"}", currentPrice)
    }

    /**
     * 获取某个时间点对应的x坐标值
     * @param originTimestamp 时间戳
     * @param availableWidth 从宽度中扣除的值
     * @param offsetLeft 从宽度中扣除的偏量值
     */
    private fun getXPos(originTimestamp: Long, availableWidth: Int, offsetLeft: Int): Float {
        // Maps a timestamp to its fraction of the day after startTimestamp, scales that by the
        // view width minus both deductions, then adds paddingTop. For example, width 1000,
        // deductions 60 and 3, and 06:00 give 937 × 0.25 = 234.25.
        return (width - availableWidth - offsetLeft) * ((originTimestamp - startTimestamp) * 1f / (24 * 60 * 60 * 1000) ) + paddingTop
    }

    /**
     * The scale top is whichever is larger, the consult value or the padded maximum price.
     */
    private fun getConsultPrice() = if (mConsultValue > maxPrice) mConsultValue else maxPrice

    /**
     * A price equal to the scale top maps to y 0, and a price of 0 maps to the chart bottom. For
     * example, height 300, scale 1.2 and price 0.6 give 150.
     */
    private fun getYPos(price: Float) = getChartHeight() * (1 - price / getConsultPrice())

    /**
     * Leaves room below the chart for the time labels and one line of label text.
     */
    private fun getChartHeight() = height - paddingTop - paddingBottom - (textMarginChart ?: 0) - (markTextHeight ?: 0)

    /**
     * The beans are mutated in place: missing timestamps are filled in, and short periods are
     * stretched. A bean whose timestamps are already non-zero keeps them. An empty list only
     * clears the chart data, and no redraw is scheduled.
     */
    fun setRules(list: List<ChargeRulesBean>) {
        maxPrice = 0f
        rules.clear()
        lineMap.clear()
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                val bean = list[i]

                if (bean.startTimestamp == 0L) {
                    bean.startTimestamp = getTimestamp(bean.startTime ?: "00:00")
                }
                if (bean.endTimestamp == 0L) {
                    // The end minute counts as inclusive, so "11:59" ends at 12:00.
                    bean.endTimestamp = getTimestamp(bean.endTime ?: "00:00") + MINUTE
                }
                if (bean.effectFlag == 1) {
                    currentPrice = bean
                }

                val electricityFee = getFeePrice(bean)
                if (electricityFee > maxPrice) {
                    maxPrice = electricityFee
                }
            }

            // Adds one sixth of headroom, so a top price of 1.2 becomes 1.4. If every price is 0,
            // the maximum becomes 4.
            if (maxPrice > 0) {
                maxPrice += maxPrice.div(6)
            } else {
                maxPrice += 4
            }
            // Lowers the consult value only when it exceeds the data by more than 0.3. For
            // example, a maximum of 0.7 against 1.2 gives min(1.0, 2.1) = 1.0. Nothing in setRules
            // raises it again.
            if (mConsultValue - maxPrice > .3f) {
                mConsultValue = Math.min(maxPrice + .3f,  maxPrice * 3)
            }

            adjustShortRules(list)
            rules.addAll(list)
            postInvalidate()
        }
    }

    /**
     * 调整时间阶段太短的
     */
    private fun adjustShortRules(list: List<ChargeRulesBean>) {
        for (i in list.indices) {
            val bean = list[i]
            // Rules of exactly 1.5 h also match, and they get a zero-length shift.
            if (bean.endTimestamp - bean.startTimestamp <= MIX_TIME_FOR_WIDTH) {
                spreadRule(i, list)
            }
        }
    }

    // 从第一个足够长的时段借用时间，把过短的时段拉伸，中间的时段整体平移
    private fun spreadRule(origin: Int, list: List<ChargeRulesBean>) {
        val originTimeSpace = list[origin].endTimestamp - list[origin].startTimestamp

        // Time the short rule needs to reach 1.5 h. The donor must be long enough to give it up
        // and still keep 1.5 h itself.
        val spaceTime = MIX_TIME_FOR_WIDTH - originTimeSpace
        for (i in list.indices) {
            // Only the first qualifying donor in list order is used. If none exists, nothing
            // changes. For example, a 30-minute rule needs 60 minutes, so the donor must be at
            // least 2.5 h.
            if (list[i].endTimestamp - list[i].startTimestamp >= MIX_TIME_FOR_WIDTH + spaceTime) {
                if (i > origin) {
                    // When the donor comes later, the short rule ends later and every rule between
                    // the two moves forward, so the periods stay back to back.
                    list[origin].endTimestamp += spaceTime
                    list[i].startTimestamp += spaceTime
                    moveForwardTime(origin + 1, i - 1, list, spaceTime)
                } else {
                    // When the donor comes earlier, the short rule starts earlier and the rules
                    // between the two move back by the same amount.
                    list[origin].startTimestamp -= spaceTime
                    list[i].endTimestamp -= spaceTime
                    moveBackwardTime(i + 1, origin - 1, list, spaceTime)
                }
                break
            }
        }
    }

    /**
     * Shifts the rules from begin to end, inclusive, earlier by spaceTime. An empty range (begin >
     * end) does nothing.
     */
    private fun moveBackwardTime(begin: Int, end: Int, list: List<ChargeRulesBean>, spaceTime: Long) {
        if (begin <= end) {
            for (i in begin..end) {
                list[i].startTimestamp -= spaceTime
                list[i].endTimestamp -= spaceTime
            }
        }
    }

    /**
     * Shifts the rules from begin to end, inclusive, later by spaceTime. An empty range does
     * nothing.
     */
    private fun moveForwardTime(begin: Int, end: Int, list: List<ChargeRulesBean>, spaceTime: Long) {
        if (begin <= end) {
            for (i in begin..end) {
                list[i].startTimestamp += spaceTime
                list[i].endTimestamp += spaceTime
            }
        }
    }

    fun setRuleWithConsultValue(price: Float?, list: List<ChargeRulesBean>) {
        // A null price sets the floor to 0, so setRules then scales only to the padded maximum
        // price.
        mConsultValue = price ?: 0f
        setRules(list)
    }

    private fun getTimestamp(time: String): Long {
        // Combines the view's creation date with the given "HH:mm" text, so "00:00" yields that
        // day's midnight.
        return TimeUtils.parseMillis("$currentDateYMD $time", DateFormats.minuteFormat)
    }

    private fun isInt(f: Float): Boolean {
        // True when the value has no fractional part, for example 2.0 but not 2.5.
        return f - f.toInt() == 0.0f
    }

    interface OnTouchChangeListener {
        /**
         * Receives the selected period as "start-end" text, along with its rule, which is null
         * when no rule is known.
         */
        fun onChange(time: String, rule: ChargeRulesBean?)
    }

    /**
     * x range of one bar, in the chart's translated space.
     */
    private inner class LineKey {
        var startX: Float = .0f
        var endX: Float = .0f
    }

    /**
     * Bar top and the rule data reported to the listener when its range is touched.
     */
    private inner class LineValue {
        var posY: Float = 0f
        var item: ChargeRulesBean? = null
        var startTime = ""
        var endTime = ""
    }
}
