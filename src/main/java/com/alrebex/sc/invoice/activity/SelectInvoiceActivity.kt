/*
 * Entry screen for applying for an invoice. It offers two item rows that open the charge list or
 * the card list through InvoiceNavigator. The header's right slot shows the explain text with a
 * leading icon, and tapping it opens the invoice description page.
 */
package com.alrebex.sc.invoice.activity

import android.util.TypedValue
import android.widget.TextView
import com.alrebex.sc.invoice.R
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.CommonItemView
import unnamed.BubbleActionHandler
import unnamed.InvoiceNavigator

class SelectInvoiceActivity : BaseUiActivity() {
    override val layoutId: Int = R.layout.sc_invoice_activity_select

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_invoice_apply)
        setHeaderRight(R.string.sc_invoice_explain, R.drawable.sc_invoice_problems)
        // The safe call means a layout without this row simply gets no listener.
        findViewById<CommonItemView>(R.id.v_invoice_charge_item)?.setOnClickListener {
            InvoiceNavigator.navigateChargeList(this, 0)
        }
        findViewById<CommonItemView>(R.id.v_invoice_card_item)?.setOnClickListener {
            InvoiceNavigator.navigateCardList(this)
        }
    }

    /**
     * This replaces the base styling: the text is fixed at 16sp, with 4dp padding before an icon
     * placed on the left.
     */
    override fun setHeaderRight(stringId: Int, drawableId: Int) {
        findViewById<TextView>(R.id.tv_header_right).apply {
            setText(stringId)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_4dp)

            setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
        }
    }

    override fun onHeadRightClicked() {
        super.onHeadRightClicked()
        // The page name is appended directly to MOBILE_URL, so any separator must already be part
        // of that base value.
        BubbleActionHandler.openUrl(this, EnvConfig.MOBILE_URL + "InvoiceDesc.html")
    }
}
