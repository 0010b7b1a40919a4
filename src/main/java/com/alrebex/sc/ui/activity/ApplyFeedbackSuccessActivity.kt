/*
 * Shows a white confirmation page after a feedback application succeeds, titled with the success
 * string, whose close text view ends the page through closePage when tapped.
 */
package com.alrebex.sc.ui.activity

import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.ui.R

// 申请反馈成功
class ApplyFeedbackSuccessActivity : BaseUiActivity() {

    override val layoutId = R.layout.sc_ui_activity_apply_feedback_success

    override fun getBackgroundColor(): Int {
        return R.color.sc_ui_color_white
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_ui_feedback_apply_success)
        findViewById<AppCompatTextView>(R.id.tv_apply_success_close)?.setOnClickListener {
            closePage()
        }
    }

}
