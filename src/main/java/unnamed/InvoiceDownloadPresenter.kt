/*
 * Asks InvoiceManager to email an invoice and passes the outcome to the view. The returned string
 * is ignored, and no loading indicator is shown for this request.
 */
package unnamed

import com.alrebex.sc.invoice.contract.InvoiceDownloadContract

class InvoiceDownloadPresenter : InvoiceDownloadContract.Presenter() {

    override fun sendEmail(email: String?, invoiceUuid: String?) {
        InvoiceManager.sendEmail(email, invoiceUuid, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.sendEmailSuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.sendEmailFail(code, message)
            }
        })
    }
}
