/*
 * Fills CommonTwoItemPicker with years in the first column (the current year, then the four years
 * before it) and the months 01 to 12 in the second. selectIndex takes the month index first but
 * passes the year index first to show, then writes both indices and their values into the
 * base-class fields. An index out of range gives an empty value instead of throwing.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import java.util.Calendar

/**
 * 订单筛选的年月选择：左边年份（今年起往前五年），右边月份 01..12；默认停在今年本月。
 */
class ChargeOrderTimePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CommonTwoItemPicker(context, attrs, defStyleAttr) {

    fun initPicker() {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val years = ArrayList((0 until 5).map { (year - it).toString() })
        val months = ArrayList((1..12).map { String.format("%02d", it) })
        init(years, months)
        // Calendar.MONTH counts from 0, so it is already an index into 01..12: March gives 2,
        // which selects "03".
        selectIndex(now.get(Calendar.MONTH), 0)
    }

    /**
     * 停到给定的年、月位置，并当作已选中。
     */
    fun selectIndex(monthIndex: Int, yearIndex: Int) {
        show(yearIndex, monthIndex)
        mFirstIndex = yearIndex
        mSecondIndex = monthIndex
        mFirstSelectValue = mFirstItems.getOrNull(yearIndex) ?: ""
        mSecondSelectValue = mSecondItems.getOrNull(monthIndex) ?: ""
    }
}
