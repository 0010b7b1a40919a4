/*
 * A full-screen filter panel that lets the user pick a start month and an end month from a picker
 * dialog and toggle operator chips laid out three to a row, then reports the choice to a listener.
 * Month picks come back through onSelectTime, which stores the year and month strings and the
 * picker indexes and updates the two labels. Chip toggles go through onClick, which keeps
 * checkedList in step with which chips are selected. The OK button orders the month range and
 * calls onFilterOrder, and the clear button resets everything and calls onFilterReset.
 * fragmentManager must be set before the month labels can open the dialog, and refreshData must
 * run before show can restore chip selection.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOperatorBean
import com.alrebex.sc.charge.dialog.ChargeOrderTimePickerDialog
import unnamed.DateFormats
import unnamed.DensityUtils
import unnamed.TimeUtils

/**
 * Acts as its own click handler for operator chips and as the picker dialog's callback, so both
 * kinds of input write straight into the fields below.
 */
class ChargeOrderFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, ChargeOrderTimePickerDialog.ITimePickChangeListener {

    /**
     * While null, OK and clear still update the panel but report nothing.
     */
    var listener: IChargeOrderFilterListener? = null
    /**
     * While null, tapping either month label does nothing.
     */
    var fragmentManager: FragmentManager? = null

    /**
     * Year and month text exactly as the picker delivered them; they are joined with "-" when
     * reported.
     */
    private var startYear: String? = null
    private var startMonth: String? = null
    /**
     * Picker indexes, passed back to the dialog so it reopens on the last choice; null until a
     * pick or show.
     */
    private var startYearIndex: Int? = null
    private var startMonthIndex: Int? = null

    private var endYear: String? = null
    private var endMonth: String? = null
    private var endYearIndex: Int? = null
    private var endMonthIndex: Int? = null

    /**
     * Every cell built by refreshData in row order, including the empty padding cells.
     */
    private val checkTextList = ArrayList<TextView>()
    /**
     * Tags of the selected chips in the order they were selected; the same list object is handed
     * to onFilterOrder, so later toggles also change the list the listener holds.
     */
    private val checkedList = ArrayList<String>()

    init {
        // With attachToRoot true, inflate returns this view itself, so view below refers to the
        // panel.
        val view = LayoutInflater.from(context).inflate(R.layout.sc_charge_layout_order_filter, this, true)
        // Consume clicks so they do not reach the views underneath
        view.setOnClickListener { }

        // The labels start as placeholder strings; the OK handler compares against them to tell
        // whether a bound was picked.
        view.findViewById<AppCompatTextView>(R.id.tv_order_start_month)?.text = context.getString(R.string.sc_charge_text_charge_start_time)
        view.findViewById<AppCompatTextView>(R.id.tv_order_end_month)?.text = context.getString(R.string.sc_charge_text_charge_end_time)

        // Tapping the mask only hides the panel; the listener is not told.
        view.findViewById<View>(R.id.v_order_filter_mask)?.setOnClickListener {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_order_start_month)?.setOnClickListener {
            val fm = fragmentManager
            fm?.apply {
                // Type 0 makes onSelectTime treat the result as the start month.
                val dialog = ChargeOrderTimePickerDialog.newInstance().setType(0).setYearIndex(startYearIndex).setMonthIndex(startMonthIndex)
                dialog.listener = this@ChargeOrderFilterView
                dialog.show(fm, "sc_order_time_picker_dialog")
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_order_end_month)?.setOnClickListener {
            val fm = fragmentManager
            fm?.apply {
                // Type 1 routes the result to the end-month fields.
                val dialog = ChargeOrderTimePickerDialog.newInstance().setType(1).setYearIndex(endYearIndex).setMonthIndex(endMonthIndex)
                dialog.listener = this@ChargeOrderFilterView
                dialog.show(fm, "sc_order_time_picker_dialog")
            }
        }
        view.findViewById<TextView>(R.id.tv_order_filter_clear)?.setOnClickListener {
            resetData()
        }
        view.findViewById<TextView>(R.id.tv_order_filter_ok)?.setOnClickListener {
            val startText = view.findViewById<AppCompatTextView>(R.id.tv_order_start_month)?.text.toString()
            // These locals shadow the String fields; they hold parsed millis for comparison, with
            // 0L meaning the label still shows its placeholder.
            val startMonth = if (startText != context.getString(R.string.sc_charge_text_charge_start_time)) TimeUtils.parseMillis(startText, DateFormats.yearMonthFormat) else 0L
            val endText = view.findViewById<AppCompatTextView>(R.id.tv_order_end_month)?.text.toString()
            val endMonth = if (endText != context.getString(R.string.sc_charge_text_charge_end_time)) TimeUtils.parseMillis(endText, DateFormats.yearMonthFormat) else 0L
            // Only one bound chosen: use it for both; bounds in wrong order: swap them
            if (startMonth == 0L && endMonth != 0L) {
                // Only the end was picked, so all four start fields copy the end, giving a
                // one-month range.
                this.startYear = this.endYear
                this.startMonth = this.endMonth
                this.startYearIndex = this.endYearIndex
                this.startMonthIndex = this.endMonthIndex
            } else if (startMonth != 0L && endMonth == 0L) {
                // Only the start was picked, so the end fields copy the start.
                this.endYear = this.startYear
                this.endMonth = this.startMonth
                this.endYearIndex = this.startYearIndex
                this.endMonthIndex = this.startMonthIndex
            } else if (startMonth > endMonth) {
                // Both picked and out of order: each of the four field pairs is swapped so the
                // strings and the picker indexes stay matched. When neither is picked no branch
                // runs and all fields stay null.
                val temp = this.endYear
                this.endYear = this.startYear
                this.startYear = temp
                val temp2 = this.endMonth
                this.endMonth = this.startMonth
                this.startMonth = temp2
                val temp3 = this.endYearIndex
                this.endYearIndex = this.startYearIndex
                this.startYearIndex = temp3
                val temp4 = this.endMonthIndex
                this.endMonthIndex = this.startMonthIndex
                this.startMonthIndex = temp4
            }
            // Null parts become empty, so with no month picked both times are reported as "-".
            listener?.onFilterOrder("${this.startYear
                    ?: ""}-${this.startMonth
                    ?: ""}", "${this.endYear
                    ?: ""}-${this.endMonth
                    ?: ""}", checkedList, startYearIndex, startMonthIndex, endYearIndex, endMonthIndex)

            visibility = View.GONE
        }
    }

    /**
     * Clears both bounds, restores the placeholder labels and deselects chips; checkedList is
     * emptied through onClick, not directly.
     */
    private fun resetData() {
        startYear = null
        startMonth = null
        startYearIndex = null
        startMonthIndex = null
        endYear = null
        endMonth = null
        endYearIndex = null
        endMonthIndex = null
        findViewById<AppCompatTextView>(R.id.tv_order_start_month)?.text = context.getString(R.string.sc_charge_text_charge_start_time)
        findViewById<AppCompatTextView>(R.id.tv_order_end_month)?.text = context.getString(R.string.sc_charge_text_charge_end_time)
        checkTextList.forEach {
            if (it.isSelected) {
                // performClick runs onClick, which resets the text colour and removes the tag from
                // checkedList.
                it.performClick()
            }
        }
        listener?.onFilterReset()
    }

    /**
     * Restores an earlier selection, with the same arguments as onFilterOrder. Only the indexes
     * and labels are set; the year and month strings keep their current values.
     */
    fun show(startTime: String?, endTime: String?, operatorList: ArrayList<String>?,
             startYearIndex: Int?, startMonthIndex: Int?, endYearIndex: Int?, endMonthIndex: Int?) {
        this.startYearIndex = startYearIndex
        this.startMonthIndex = startMonthIndex
        this.endYearIndex = endYearIndex
        this.endMonthIndex = endMonthIndex
        // A null time puts the placeholder back, so OK treats that bound as unpicked.
        findViewById<AppCompatTextView>(R.id.tv_order_start_month)?.text = startTime
                ?: context.getString(R.string.sc_charge_text_charge_start_time)
        findViewById<AppCompatTextView>(R.id.tv_order_end_month)?.text = endTime
                ?: context.getString(R.string.sc_charge_text_charge_end_time)
        // Deselect everything first so only the given operators end up selected.
        checkTextList.forEach {
            if (it.isSelected) {
                it.performClick()
            }
        }
        // Each id clicks every chip whose tag matches; padding cells carry no tag and never match.
        // An id listed twice toggles its chip on and then off again.
        operatorList?.forEach { operator ->
            checkTextList.forEach {
                val tag = it.tag
                if (tag is String) {
                    if (operator == tag) {
                        it.performClick()
                    }
                }
            }
        }
    }

    /**
     * A null or empty list returns early and leaves the current chips as they are.
     */
    fun refreshData(list: List<ChargeOperatorBean>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        checkTextList.clear()
        findViewById<AppCompatTextView>(R.id.tv_order_filter_operation_brand)?.visibility = View.VISIBLE
        // Three operators per row; the last row is padded with empty views
        var maxLine = list.size / 3
        // Example: 7 operators gives 7 / 3 = 2 with remainder 1, so maxLine becomes 3 and the last
        // row holds list[6] followed by two empty cells.
        val remainder = list.size % 3
        if (remainder != 0) {
            maxLine += 1
        }
        for (x in 0 until maxLine) {
            // The first cell of each row always exists, since x * 3 is below the list size for
            // every row.
            val text1 = list[x * 3].run {
                val checkedText = getCheckedText(this)
                val operatorId = this.operatorId ?: ""
                getCheckedTextView(checkedText, operatorId)
            }
            // With remainder 1 the last row has one operator, so the middle cell is padding.
            val text2 = if (x == (maxLine - 1) && remainder == 1) {
                // Padding has no tag or click listener and is never selected, so reset and show
                // skip it.
                CheckedTextView(context)
            } else {
                list[x * 3 + 1].run {
                    val checkedText = getCheckedText(this)
                    val operatorId = this.operatorId ?: ""
                    getCheckedTextView(checkedText, operatorId)
                }
            }
            // With remainder 1 or 2 the last row's third cell is padding; for 8 operators the last
            // row is list[6], list[7] and one empty cell.
            val text3 = if (x == (maxLine - 1) && remainder >= 1) {
                CheckedTextView(context)
            } else {
                list[x * 3 + 2].run {
                    val checkedText = getCheckedText(this)
                    val operatorId = this.operatorId ?: ""
                    getCheckedTextView(checkedText, operatorId)
                }
            }
            val view = getLayoutItem(text1, text2, text3)
            // If the container is missing, the rows are built and registered but never shown.
            val layout = findViewById<LinearLayout>(R.id.ll_order_operation_brand_item)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
            layout?.addView(view, LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = DensityUtils.dp2px(context, 10f)
            })
        }
    }

    /**
     * Registers the three cells in checkTextList in row order, then lays them out at equal weight
     * and 34dp high, with 30dp on each side of the middle cell.
     */
    private fun getLayoutItem(checkText1: TextView, checkText2: TextView, checkText3: TextView): LinearLayout {
        checkTextList.add(checkText1)
        checkTextList.add(checkText2)
        checkTextList.add(checkText3)

        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(checkText1, LinearLayout.LayoutParams(0,
                    DensityUtils.dp2px(context, 34f), 1f))
            addView(checkText2, LinearLayout.LayoutParams(0,
                    DensityUtils.dp2px(context, 34f), 1f).apply {
                marginStart = DensityUtils.dp2px(context, 30f)
                marginEnd = DensityUtils.dp2px(context, 30f)
            })
            addView(checkText3, LinearLayout.LayoutParams(0,
                    DensityUtils.dp2px(context, 34f), 1f))
        }
    }

    /**
     * Prefers the short name, then the full name, and falls back to an empty label.
     */
    private fun getCheckedText(item: ChargeOperatorBean): String =
            if (!TextUtils.isEmpty(item.operatorShortName)) {
                item.operatorShortName ?: ""
            } else {
                if (!TextUtils.isEmpty(item.operatorName)) {
                    item.operatorName ?: ""
                } else {
                    ""
                }
            }

    /**
     * The tag carries the operator id that onClick adds to or removes from checkedList.
     */
    private fun getCheckedTextView(name: String, tag: String): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            background = context.getDrawable(R.drawable.sc_charge_selector_order_filter)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(context.resources.getColor(R.color.sc_ui_color_sub_title_text))
            this.text = name
            setOnClickListener(this@ChargeOrderFilterView)
            this.tag = tag
        }
    }

    /**
     * Flips the selection, then changes colour and updates checkedList only when the tag is a
     * String.
     */
    override fun onClick(v: View?) {
        if (v is TextView) {
            v.isSelected = !v.isSelected
            val tag = v.tag
            if (tag is String) {
                if (v.isSelected) {
                    v.setTextColor(v.context.resources.getColor(R.color.colorPrimary))
                    checkedList.add(tag)
                } else {
                    v.setTextColor(v.context.resources.getColor(R.color.sc_ui_color_sub_title_text))
                    checkedList.remove(tag)
                }
            }
        }
    }

    /**
     * Type 0 sets the start bound and type 1 the end; other values are ignored. The label text
     * "year-month" is what the OK handler later parses with yearMonthFormat.
     */
    override fun onSelectTime(year: String?, month: String?, yearIndex: Int, monthIndex: Int, type: Int) {
        if (type == 0) {
            startYear = year
            startMonth = month
            startYearIndex = yearIndex
            startMonthIndex = monthIndex
            findViewById<AppCompatTextView>(R.id.tv_order_start_month)?.text = "${year ?: ""}-${month
                    ?: ""}"
        } else if (type == 1) {
            endYear = year
            endMonth = month
            endYearIndex = yearIndex
            endMonthIndex = monthIndex
            findViewById<AppCompatTextView>(R.id.tv_order_end_month)?.text = "${year ?: ""}-${month
                    ?: ""}"
        }
    }

    /**
     * onFilterOrder receives "year-month" strings, the selected operator ids and the picker
     * indexes, which show accepts back in the same order.
     */
    interface IChargeOrderFilterListener {
        fun onFilterOrder(startTime: String?, endTime: String?, operatorList: ArrayList<String>?,
                          startYearIndex: Int?, startMonthIndex: Int?, endYearIndex: Int?, endMonthIndex: Int?)

        fun onFilterReset()
    }
}
