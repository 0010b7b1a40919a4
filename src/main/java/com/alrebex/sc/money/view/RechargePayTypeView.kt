/*
 * A two-option pay-way picker; payType holds the choice, and the two check marks always mirror it.
 */
package com.alrebex.sc.money.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.LinearLayout
import com.alrebex.sc.money.R
import com.alrebex.sc.pay.PaymentOrder

/**
 * 充值页底部的支付方式选择：支付宝（默认）或微信支付。
 */
class RechargePayTypeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var payType = PaymentOrder.PAY_WAY_ALI

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_money_layout_recharge_pay_type, this, true)
        findViewById<CheckedTextView>(R.id.ck_recharge_alipay).setOnClickListener { select(PaymentOrder.PAY_WAY_ALI) }
        findViewById<CheckedTextView>(R.id.ck_recharge_wechat).setOnClickListener { select(PaymentOrder.PAY_WAY_WECHAT) }
        // Runs once so that the initial check marks match the default Alipay choice.
        select(payType)
    }

    private fun select(type: Int) {
        payType = type
        // Both boxes are set from the same value, so exactly one is checked for either known way.
        findViewById<CheckedTextView>(R.id.ck_recharge_alipay).isChecked = type == PaymentOrder.PAY_WAY_ALI
        findViewById<CheckedTextView>(R.id.ck_recharge_wechat).isChecked = type == PaymentOrder.PAY_WAY_WECHAT
    }

    /** 2 支付宝，1 微信。 */
    fun getPayType(): Int = payType
}
