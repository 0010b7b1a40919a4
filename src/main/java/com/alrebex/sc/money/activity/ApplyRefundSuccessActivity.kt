/*
 * Shows the confirmation screen after a refund request: it sets the title, loads the success icon
 * into the icon view through ImageLoader, and wires the close button to closePage.
 */
package com.alrebex.sc.money.activity

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.alrebex.it.common.imageloader.ImageLoader

import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseUiActivity

/**
 *
 * 描述：申请退款成功
 *
 */
class ApplyRefundSuccessActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_money_activity_apply_refund_success

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_refund_apply_success)
        ImageLoader.loadImage(
            this,
            findViewById<AppCompatImageView>(R.id.iv_apply_success),
            R.drawable.sc_money_icon_apply_refund_success
        )
        // Because of the safe call, a layout without this view simply gets no close handler
        // instead of throwing.
        findViewById<AppCompatTextView>(R.id.tv_apply_success_close)?.setOnClickListener {
            closePage()
        }
    }
}
