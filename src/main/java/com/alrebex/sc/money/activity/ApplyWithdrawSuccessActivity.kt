/*
 * Shows a static confirmation screen after a withdrawal request, with a white background, a title
 * and a close button wired to closePage.
 */
package com.alrebex.sc.money.activity

import androidx.appcompat.widget.AppCompatTextView

import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseUiActivity

/**
 *
 * 描述：申报提现成功页面
 *
 */
class ApplyWithdrawSuccessActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_money_activity_apply_withdraw_success

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_refund_apply_success)
        // With the safe call, a missing close view only leaves the button unwired.
        findViewById<AppCompatTextView>(R.id.tv_apply_success_close)?.setOnClickListener {
            closePage()
        }
    }

}
