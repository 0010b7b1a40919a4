/*
 * A header view that inflates its layout into itself once and shows an amount and a description,
 * coloured by change type.
 */
package com.alrebex.sc.money.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.money.R

/**
 * 明细详情的头部：变动金额与说明；支出（消费）金额用红色。
 */
class BalanceRecordDetailHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_money_layout_balance_record_detail_header, this, true)
    }

    fun bind(price: String, desc: String, changeType: Int) {
        findViewById<TextView>(R.id.tv_balance_detail_money).apply {
            text = price
            // Only changeType 2 takes the ff5b4d colour; every other value, including unknown
            // ones, gets the default colour.
            setTextColor(resources.getColor(if (changeType == 2) R.color.sc_money_color_ff5b4d else R.color.sc_money_color_0e1f33))
        }
        findViewById<TextView>(R.id.tv_balance_detail_desc).text = desc
    }
}
