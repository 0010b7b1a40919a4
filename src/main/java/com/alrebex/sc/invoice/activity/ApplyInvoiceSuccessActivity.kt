/*
 * Shows the confirmation screen after an invoice request, choosing icon, title, message and tip
 * text from page, which the ARouter injector fills from intent extras. Unless invoiceCarrier is 1,
 * a Handler counts mCountdown down once a second and rewrites the message on each tick. When the
 * count ends, it opens the detail for invoiceUuid and closes. With carrier 1 there is no
 * countdown; a progress message and a close button are shown instead.
 */
package com.alrebex.sc.invoice.activity

import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alrebex.sc.invoice.R
import unnamed.InvoiceNavigator
import com.alrebex.sc.ui.activity.BaseUiActivity

/**
 * 申请发票成功页面
 *
 */

class ApplyInvoiceSuccessActivity : BaseUiActivity() {

    /**
     * Uuid handed to the detail screen when the countdown ends; null if the extra was absent.
     */
    @JvmField
    var invoiceUuid:String? = null

    /**
     * One of the three PAGE_ constants; defaults to PAGE_INVOICE_ARTIFICIAL when no extra is
     * given.
     */
    @JvmField
    var page:Int = PAGE_INVOICE_ARTIFICIAL

    /**
     * Only the value 1 turns off the countdown; any other value, including the default 0, keeps
     * it.
     */
    @JvmField
    var invoiceCarrier:Int = 0

    override val layoutId: Int = R.layout.sc_invoice_activity_apply_success

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    override fun initContentView() {
        super.initContentView()

        setTitle()
        setMessage()

        val app = findViewById<AppCompatImageView>(R.id.iv_apply_success)
        app?.let {
            it.setImageResource(
                    when(page) {
                        PAGE_INVOICE_ARTIFICIAL-> R.drawable.sc_invoice_icon_operate_success
                        PAGE_INVOICE_EMAIL-> R.drawable.sc_invoice_icon_operate_success
                        else-> R.drawable.sc_invoice_icon_email
                    }
            )
        }
        setTips()

        if (invoiceCarrier != 1) {
            startCountdown()
        }
    }

    private fun setTitle() {
        setTitleText(when(page){
            PAGE_INVOICE_ARTIFICIAL-> R.string.sc_invoice_apply_success
            PAGE_INVOICE_AUTO -> R.string.sc_invoice_apply_success
            else -> R.string.sc_invoice_apply_submit_success
        })
    }

    private fun setMessage() {
        if (page == PAGE_INVOICE_EMAIL) {
            // Each message embeds the remaining seconds, so every countdown tick that calls this
            // again shows the new number.
            findViewById<TextView?>(R.id.apply_success_message)?.text = getString(R.string.sc_invoice_apply_success_tip, mCountdown.toString())
        } else if (page == PAGE_INVOICE_AUTO) {
            findViewById<TextView?>(R.id.apply_success_message)?.text = getString(R.string.sc_invoice_email_send_success_tips, mCountdown.toString())
        } else if (page == PAGE_INVOICE_ARTIFICIAL) {
            findViewById<TextView?>(R.id.apply_success_message)?.text = getString(R.string.sc_invoice_email_send_fail_tips, mCountdown.toString())
        }
        // Runs after the page branch, so carrier 1 overrides whichever message was chosen.
        if (invoiceCarrier == 1) {
            findViewById<TextView?>(R.id.apply_success_message)?.setText(R.string.sc_invoice_deal_progress)
            findViewById<TextView?>(R.id.tv_apply_btn)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tv_apply_btn)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finishAfterTransition()
                }
            })
        }
    }

    private fun setTips() {
        when(page) {
            PAGE_INVOICE_ARTIFICIAL-> findViewById<TextView?>(R.id.apply_success_tips)?.setText(R.string.sc_invoice_apply_success)
            PAGE_INVOICE_AUTO-> findViewById<TextView?>(R.id.apply_success_tips)?.setText(R.string.sc_invoice_email_send_success)
            else -> findViewById<TextView?>(R.id.apply_success_tips)?.setText(R.string.sc_invoice_apply_submit_success)
        }
    }

    /**
     * Created only in startCountdown, so it stays null, and onDestroy does nothing, when no
     * countdown starts.
     */
    private var mHandler:Handler?=null
    private val delayTime = 1000L

    override fun onDestroy() {
        mHandler?.let {
            // Clearing all pending callbacks keeps the countdown from navigating after the screen
            // is destroyed.
            it.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    private var mCountdown = 5

    private fun startCountdown() {
        if(mHandler == null) {
            mHandler = Handler()
        }
        val runnable = object : Runnable{
            override fun run() {
                // Starting from 5 the message reads 5, then 4 down to 0, one second apart; the
                // tick after 0 navigates, about six seconds after start.
                if (mCountdown > 0) {
                    mCountdown--
                    setMessage()
                    mHandler?.postDelayed(this,delayTime)
                }else{
                    InvoiceNavigator.toInvoiceDetail(this@ApplyInvoiceSuccessActivity, invoiceUuid)
                    finishAfterTransition()
                }
            }
        }
        mHandler?.postDelayed(runnable, delayTime)
    }

    companion object {

        // 来源页面标识，对应 page
        const val PAGE_INVOICE_ARTIFICIAL = 1

        const val PAGE_INVOICE_AUTO = 2

        const val PAGE_INVOICE_EMAIL = 3

    }
}
