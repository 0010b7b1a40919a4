/*
 * Shows one electricity card entry. The constructors inflate the item layout into this view.
 * setData then copies a bean's face value, template name, usable range, region, price and discount
 * into the layout's text fields, formatting amounts with MoneyFormatter. A null bean or null
 * fields fall back to empty text or zero.
 */
package com.alrebex.sc.money.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.ElectricityCardItemBean
import unnamed.MoneyFormatter

class ElectricityCardView : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaches the inflated layout to this view, so setData can find its text views by id on
        // this.
        LayoutInflater.from(context).inflate(R.layout.sc_money_layout_electricity_card_item, this, true)

    }

    fun setData(bean: ElectricityCardItemBean?, isShowCity: Boolean) {
        // Range codes 1, 2 and 3 each pick a label; any other code, or a null bean, leaves an
        // empty label that is still placed into the consume-type string below.
        val useRange = when (bean?.usableRange) {
            1 -> context.getString(R.string.sc_money_e_card_service_price)
            2 -> context.getString(R.string.sc_money_e_card_electricity_price)
            3 -> context.getString(R.string.sc_money_e_card_all_price)
            else -> ""
        }
        val model = this.findViewById<AppCompatTextView>(R.id.tv_e_card_use_city)
        // Only the visibility of the region row depends on isShowCity; its text is still filled in
        // further down either way.
        model?.visibility = if (isShowCity) View.VISIBLE else View.GONE
        this.findViewById<AppCompatTextView>(R.id.tv_e_card_total_money)?.text = MoneyFormatter.format(bean?.faceValue ?: 0F)
        this.findViewById<AppCompatTextView>(R.id.tv_e_card_type)?.text = bean?.templateName ?: ""
        this.findViewById<AppCompatTextView>(R.id.tv_e_card_consume_type)?.text = context.getString(R.string.sc_money_e_consume_type, useRange)
        this.findViewById<AppCompatTextView>(R.id.tv_e_card_use_city)?.text = context.getString(R.string.sc_money_e_card_region, bean?.usableRegion
                ?: "")
        this.findViewById<AppCompatTextView>(R.id.tv_e_card_pay_money)?.text = context.getString(R.string.sc_money_e_card_price_unit, MoneyFormatter.format(bean?.price
                ?: 0F))
        this.findViewById<AppCompatTextView>(R.id.tv_e_card_discount_money)?.text = context.getString(R.string.sc_money_e_card_discount, MoneyFormatter.format(bean?.discountAmount
                ?: 0F))
    }
}
