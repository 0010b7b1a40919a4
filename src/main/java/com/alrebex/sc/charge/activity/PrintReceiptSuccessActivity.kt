/*
 * Confirms a printed receipt with a message built from the injected location; the close control
 * finishes the screen.
 */
package com.alrebex.sc.charge.activity

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.charge.R
import com.alrebex.sc.ui.activity.BaseUiActivity

/**
 * desc: printer receipt success
 * FilePath: com.alrebex.sc.charge.activity.PrintReceiptSuccessActivity
 */
class PrintReceiptSuccessActivity : BaseUiActivity() {

    @JvmField
    var location: String? = null

    override val layoutId: Int = R.layout.sc_charge_activity_print_receipt_success

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_charge_print_receipt_success_title)
        // A null location is formatted into the message as an empty string.
        findViewById<TextView>(R.id.apply_success_message)?.setText(
            getString(R.string.sc_charge_print_receipt_success_tips,  location ?: "")
        )

        findViewById<AppCompatTextView>(R.id.tv_apply_success_close)?.setOnClickListener {
            finishAfterTransition()
        }
    }
}
