/*
 * Shows a payment-success page with the injected content text, a close button and a detail row.
 * What the detail row opens depends on type. Both the close button and the detail row close the
 * page when clicked.
 */
package com.alrebex.sc.money.activity

import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseUiActivity
import unnamed.MoneyRouter
import unnamed.ProviderManager

class PaySuccessActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_money_activity_pay_success

    @JvmField
    var content: String? = null

    // kind of payment that led here, one of the TYPE_ constants
    @JvmField
    var type = 3

    companion object {
        const val TYPE_COUPON_3 = 3
        const val TYPE_COUPON_5 = 5
        const val TYPE_BALANCE = 8
    }

    override fun getBackgroundColor(): Int {
        return R.color.sc_ui_color_white
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_pay_success)

        val tvContent = findViewById<AppCompatTextView>(R.id.tv_pay_success_content)
        // A null content shows as empty text.
        tvContent?.text = content ?: ""

        val btnClose = findViewById<Button>(R.id.btn_pay_success_close)
        btnClose?.setOnClickListener { closePage() }

        val llCheckDetail = findViewById<ConstraintLayout>(R.id.ll_money_check_detail)
        llCheckDetail?.setOnClickListener {
            // Types 3 and 5 open the charge-card list through the message provider, which is
            // skipped if the provider is null. Type 8 opens the balance screen, and any other
            // value opens nothing.
            when (type) {

                TYPE_COUPON_3, TYPE_COUPON_5 -> {
                    ProviderManager.getInstance().messageProvider?.startChargeCardList(this)
                }
                TYPE_BALANCE -> {
                    MoneyRouter.toBalance(this)
                }
                else -> {}
            }
            // The page closes after every detail click, whichever branch ran.
            closePage()
        }

    }
}
