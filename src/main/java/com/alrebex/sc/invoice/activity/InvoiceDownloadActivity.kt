/*
 * Sends an invoice to an email address. The email field is prefilled from email, and tapping send
 * disables the button and passes the field's current text plus invoiceNo to the presenter's
 * sendEmail. The presenter answers through sendEmailSuccess, which re-enables the button, shows a
 * toast and closes the screen, or through sendEmailFail, which re-enables the button and shows the
 * error. Edits to the field enable the button only while the text is non-empty.
 */
package com.alrebex.sc.invoice.activity

import android.view.View
import android.widget.Button
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.contract.InvoiceDownloadContract
import com.alrebex.sc.invoice.view.CommonTableItemView
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.InvoiceDownloadPresenter

class InvoiceDownloadActivity :
    BaseMvpActivity<InvoiceDownloadContract.Presenter, InvoiceDownloadContract.View>(),
    CommonTableItemView.ChangeListener, InvoiceDownloadContract.View {

    @JvmField
    var email = ""

    @JvmField
    var invoiceNo =""

    override val layoutId: Int = R.layout.sc_invoice_activity_download

    override fun initPresenter(): InvoiceDownloadContract.Presenter {
        return InvoiceDownloadPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_invoice_download)

        findViewById<CommonTableItemView>(R.id.invoice_email)?.setContent(email)
        findViewById<CommonTableItemView>(R.id.invoice_email)?.setCommonTableItemChangeListener(this)
        findViewById<Button>(R.id.invoice_send_email)?.setOnClickListener {
            // Disabled before the request, so further taps are ignored until one of the send
            // callbacks re-enables it.
            findViewById<Button>(R.id.invoice_send_email)?.isEnabled = false
            mPresenter?.sendEmail(
                findViewById<CommonTableItemView>(R.id.invoice_email)?.getContent(),
                invoiceNo
            )
        }
    }

    override fun sendEmailSuccess() {
        findViewById<Button>(R.id.invoice_send_email)?.isEnabled = true
        showToast(getString(R.string.sc_invoice_send_email_success))
        finishAfterTransition()
    }

    override fun sendEmailFail(code: Int?, errorMsg: String?) {
        findViewById<Button>(R.id.invoice_send_email)?.isEnabled = true
        showToast(errorMsg)
    }

    override fun onFocusLost() {
    }

    /**
     * Null content counts as length 0, so clearing the field disables send.
     */
    override fun onContentChanged(tableName: String?, inputContent: String?) {
        val length = inputContent?.length ?: 0
        findViewById<Button>(R.id.invoice_send_email).let { it?.isEnabled = length > 0 }
    }
}
