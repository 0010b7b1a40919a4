/*
 * Builds the order-detail header by inflating its layout into a vertical LinearLayout. setData
 * fills in the station, status text, energy and order number, and uses empty text or zero for
 * missing values. setUserFeeParkConfig only shows or hides the free-parking line, so the two calls
 * can come in either order and neither undoes the other.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderDetailBean
import com.alrebex.sc.charge.bean.UserFreeParkConfigBean
import unnamed.MoneyFormatter

/**
 * 订单详情头部：电站、订单状态、充电量、订单号；电站可免费停车时加一行提示。
 */
class ChargeOrderDetailHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.sc_charge_view_order_detail_header, this, true)
    }

    fun setData(bean: ChargeOrderDetailBean?) {
        findViewById<TextView>(R.id.tv_order_detail_station).text = bean?.stationName ?: ""
        findViewById<TextView>(R.id.tv_order_detail_status).text = bean?.orderStatusDesc ?: ""
        // A null bean or a null totalPower is formatted as 0f, so the energy line still shows a
        // number rather than going blank.
        findViewById<TextView>(R.id.tv_order_detail_power).text =
            context.getString(R.string.sc_charge_electricity_value, MoneyFormatter.format(bean?.totalPower ?: 0f))
        findViewById<TextView>(R.id.tv_order_detail_no).text =
            context.getString(R.string.sc_charge_order_detail_no, bean?.chargeOrderId ?: "")
    }

    fun setUserFeeParkConfig(bean: UserFreeParkConfigBean) {
        // The line is shown only when isFreePark is exactly 1; null or any other value hides it.
        findViewById<TextView>(R.id.tv_order_detail_free_park).visibility =
            if (bean.isFreePark == 1) View.VISIBLE else View.GONE
    }
}
