/*
 * A header view that inflates its layout into itself and shows a preformatted withdrawal amount.
 */
package com.alrebex.sc.money.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.money.R

/**
 * 提现详情的头部：提现金额。
 */
class WithdrawRecordDetailHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_money_layout_withdraw_record_detail_header, this, true)
    }

    fun setAmount(amount: String) {
        // The text is shown as given; no formatting or currency sign is added here.
        findViewById<TextView>(R.id.tv_withdraw_detail_amount).text = amount
    }
}
