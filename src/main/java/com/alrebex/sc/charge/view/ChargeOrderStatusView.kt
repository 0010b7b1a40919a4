/*
 * Shows an order's correction status in one text line. It is padded by the sc_ui_dimen_16dp size
 * at the sides and half of that at the top and bottom, and uses the tips colour. setData puts the
 * raw status number into a format string; a null bean or status passes an empty argument.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderDetailBean

/**
 * 订单的补差状态（有补差时才加到详情里）。
 */
class ChargeOrderStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_16dp)
        setPadding(padding, padding / 2, padding, padding / 2)
        setTextColor(resources.getColor(R.color.sc_charge_color_tips))
    }

    fun setData(bean: ChargeOrderDetailBean?) {
        text = context.getString(R.string.sc_charge_order_detail_correction, bean?.correctionStatus?.toString() ?: "")
    }
}
