/*
 * Shows the outcome of an authentication submission, choosing the success or failure icon and
 * message from isSuccess. The failure case also shows an extra tips line, and the button closes
 * the page. isSuccess must already be set when initContentView runs, because the branch is taken
 * once there and never redrawn.
 */
package com.alrebex.sc.money.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseUiActivity

/**
 *
 * 描述：认证结果
 *
 */
class AuthResultActivity : BaseUiActivity() {

    // Filled from the "param_auth_result" intent extra by the generated injector
    @JvmField
    var isSuccess = false

    override val layoutId: Int = R.layout.sc_money_activity_auth_result

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_auth_title)
        findViewById<AppCompatTextView>(R.id.tv_auth_result_i_know)?.setOnClickListener {
            closePage()
        }
        // Both branches set the same three views, so the icon, the text and the tips visibility
        // are defined in either state, whatever the layout defaults are.
        if (isSuccess) {
            findViewById<AppCompatImageView>(R.id.iv_auth_result)?.setImageResource(R.drawable.sc_ui_icon_apply_success)
            findViewById<AppCompatTextView>(R.id.tv_auth_result)?.text =
                getString(R.string.sc_money_auth_submit_success)
            findViewById<AppCompatTextView>(R.id.tv_auth_result_tips)?.visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_auth_result)?.setImageResource(R.drawable.sc_ui_icon_apply_failure)
            findViewById<AppCompatTextView>(R.id.tv_auth_result)?.text =
                getString(R.string.sc_money_auth_submit_error)
            findViewById<AppCompatTextView>(R.id.tv_auth_result_tips)?.visibility = View.VISIBLE
        }
    }
}
