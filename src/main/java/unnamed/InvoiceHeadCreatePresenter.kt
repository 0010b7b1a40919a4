/*
 * Saves an invoice head through InvoiceManager and wraps the request in the view's loading
 * indicator. Whether a uuid is present decides between creating a head and updating one.
 */
package unnamed

import com.alrebex.sc.invoice.contract.InvoiceHeadCreateContract

class InvoiceHeadCreatePresenter : InvoiceHeadCreateContract.Presenter() {

    override fun saveInvoiceHead(uuid: String?, invoiceType: Int, businessName: String?, businessNo: String?, businessPhone: String?,
                                 businessAddress: String?, bankName: String?, bankNo: String?, isDefault: Int) {
        // Loading opens before the request, and both callback branches close it first, so it never
        // stays up after a success or a failure.
        mView?.showLoading()
        val callback = object : HttpCallback<String?>() {
            override fun onSuccess(t: String?) {
                mView?.hideLoading()
                mView?.createInvoiceHeadSuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.createInvoiceHeadFail(code, message)
            }
        }
        // A null or empty uuid means a new head, so uuid "" goes to addInvoiceHead. Any other uuid
        // goes to modifyInvoiceHead with the same fields and the same callback.
        if (uuid.isNullOrEmpty()) {
            InvoiceManager.addInvoiceHead(invoiceType, businessName, businessNo, businessPhone, businessAddress, bankName, bankNo, isDefault, callback)
        } else {
            InvoiceManager.modifyInvoiceHead(uuid, invoiceType, businessName, businessNo, businessPhone, businessAddress, bankName, bankNo, isDefault, callback)
        }
    }
}
