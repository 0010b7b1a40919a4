/*
 * Shows the order's station name in a vertical bar inflated from its own layout, and passes taps
 * on the like button to a ButtonCallback. The callback is read when the tap happens, so it can be
 * set or replaced at any time after construction; while it is null, a tap does nothing.
 */
package com.alrebex.sc.charge.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderDetailBean

/**
 * 订单详情底部的点赞条：为本次充电服务点赞。
 */
class LikeSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface ButtonCallback {
        fun onCancel()
        fun onConfirm(actualCost: String?, couponReduce: Long?)
        fun onLikeClick()
    }

    private var callback: ButtonCallback? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.sc_charge_view_like_sheet, this, true)
        findViewById<View>(R.id.sc_like_btn).setOnClickListener { callback?.onLikeClick() }
    }

    fun setData(bean: ChargeOrderDetailBean?) {
        // A null bean or a null station name shows empty text.
        findViewById<TextView>(R.id.tv_like_sheet_station).text = bean?.stationName ?: ""
    }

    fun setButtonCallback(callback: ButtonCallback?) {
        this.callback = callback
    }
}
