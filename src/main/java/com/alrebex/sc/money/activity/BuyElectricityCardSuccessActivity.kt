/*
 * Shows the card just bought, parsed from the JSON string in electricityCardStr, and offers a link
 * that passes this activity to the message provider's startIntegration.
 */
package com.alrebex.sc.money.activity

import androidx.appcompat.widget.AppCompatTextView

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.ElectricityCardItemBean
import com.alrebex.sc.money.view.ElectricityCardView
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.google.gson.Gson

import unnamed.ProviderManager

class BuyElectricityCardSuccessActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_money_activity_buy_electricity_card_success

    @JvmField
    var electricityCardStr: String? = ""


    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_e_card_pay_success_title)

        // Gson yields null for a null or empty string, and that null goes straight to setData.
        val cardBean = Gson().fromJson(electricityCardStr, ElectricityCardItemBean::class.java)
        findViewById<ElectricityCardView?>(R.id.v_e_card_pay_success_item)?.setData(cardBean, false)

        findViewById<AppCompatTextView?>(R.id.tv_e_card_review_list)?.setOnClickListener {
            // Does nothing when ProviderManager has no message provider.
            ProviderManager.getInstance().messageProvider?.startIntegration(this)
        }
    }

}
