/*
 * Fills the price block of the order detail. setPriceData writes every amount through one money
 * string and shows discounts as negative values. It hides the parking, coupon and service-discount
 * rows unless their amount is above zero, shows the payment-channel text only when it is not
 * empty, and shows the pay-type button only for order status 9. Tapping that button hands the
 * listener the last deductibleMoney given to setPriceData, or 0 if setPriceData has not run yet.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.charge.R
import unnamed.MoneyFormatter

/**
 * 订单详情的费用：电费、服务费、停车费、优惠，实付；待支付的订单可选支付方式。
 */
class ChargeOrderDetailPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnSelectPayTypeListener {
        fun onSelectPayType(money: Float)
    }

    private var listener: OnSelectPayTypeListener? = null
    private var payMoney = 0f

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.sc_charge_view_order_detail_price, this, true)
        findViewById<View>(R.id.tv_order_price_pay_type).setOnClickListener { listener?.onSelectPayType(payMoney) }
    }

    fun setListener(listener: OnSelectPayTypeListener?) {
        this.listener = listener
    }

    /**
     * @param orderStatus 9 待支付：显示选择支付方式
     */
    fun setPriceData(parkMoney: Float, deductibleMoney: Float, couponDiscountMoney: Float, serviceDiscountMoney: Float,
                     orderElecMoney: Float, orderServiceMoney: Float, startChargeSeqStat: Int, orderStatus: Int,
                     paymentChannelDetails: String?) {
        // The amount is stored because the pay-type tap may come much later, and that tap must
        // send the same amount that the total row shows.
        payMoney = deductibleMoney
        money(R.id.tv_order_price_elec, orderElecMoney)
        money(R.id.tv_order_price_service, orderServiceMoney)
        money(R.id.tv_order_price_park, parkMoney)
        // Discounts are negated only for display: a coupon of 5.0 is formatted as
        // MoneyFormatter.format(-5.0f).
        money(R.id.tv_order_price_coupon, -couponDiscountMoney)
        money(R.id.tv_order_price_service_discount, -serviceDiscountMoney)
        money(R.id.tv_order_price_total, deductibleMoney)
        // A row is shown only for a positive amount, so a parking fee of 0, or below 0, hides the
        // whole row.
        findViewById<View>(R.id.ll_order_price_park).visibility = if (parkMoney > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_order_price_coupon).visibility = if (couponDiscountMoney > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_order_price_service_discount).visibility = if (serviceDiscountMoney > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_order_price_channel).run {
            text = paymentChannelDetails ?: ""
            visibility = if (paymentChannelDetails.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.tv_order_price_pay_type).visibility = if (orderStatus == 9) View.VISIBLE else View.GONE
    }

    private fun money(id: Int, value: Float) {
        findViewById<TextView>(id).text = context.getString(R.string.sc_charge_order_detail_money, MoneyFormatter.format(value))
    }
}
