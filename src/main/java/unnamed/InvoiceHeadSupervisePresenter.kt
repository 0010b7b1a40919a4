/*
 * Presenter for the invoice header management screen. Each action calls InvoiceManager with its
 * own private callback. Every callback hides loading and then reports success or failure to the
 * view. Delete and set-default show loading first and pass the header and its list position
 * through to the view. The query never shows loading but still hides it. The view is reached
 * through the nullable mView, so a reply that arrives with no view does nothing.
 */
package unnamed

import com.alrebex.sc.invoice.bean.InvoiceHeaderBean

class InvoiceHeadSupervisePresenter : InvoiceHeadSuperviseContract.Presenter() {

    override fun queryInvoiceHead() {
        InvoiceManager.queryInvoiceHead(QueryInvoiceHeadCallback())
    }

    /**
     * A null header does nothing. A header with a null uuid is sent with an empty string.
     */
    override fun deleteInvoiceHead(itemBean: InvoiceHeaderBean?, position: Int) {
        itemBean?.run {
            mView?.showLoading()
            InvoiceManager.deleteInvoiceHead(uuid ?: "", DeleteInvoiceHeadCallback(itemBean, position))
        }
    }

    override fun setDefaultInvoiceHead(itemBean: InvoiceHeaderBean?, position: Int) {
        itemBean?.run {
            mView?.showLoading()
            // Sends every current field of the header unchanged, with the literal 1 after bankNo.
            // Setting the default therefore goes through the modify request.
            InvoiceManager.modifyInvoiceHead(
                uuid ?: "",
                invoiceType,
                businessName,
                businessNo,
                businessPhone,
                businessAddress,
                bankName,
                bankNo,
                1,
                SetDefaultInvoiceHeadCallback(itemBean, position)
            )
        }
    }

    private inner class QueryInvoiceHeadCallback : HttpCallback<List<InvoiceHeaderBean>?>() {
        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                queryInvoiceHeadFailure(code, message)
            }
        }

        override fun onSuccess(t: List<InvoiceHeaderBean>?) {
            mView?.apply {
                hideLoading()
                // The view gets a new mutable list built from the reply. A null reply passes null.
                queryInvoiceHeadSuccess(t?.toMutableList())
            }
        }

    }

    private inner class SetDefaultInvoiceHeadCallback(val bean: InvoiceHeaderBean, val position: Int) : HttpCallback<String?>() {
        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                setDefaultInvoiceHeadFailure(code, message)
            }
        }

        override fun onSuccess(t: String?) {
            mView?.apply {
                hideLoading()
                setDefaultInvoiceHeadSuccess(bean, position)
            }
        }

    }

    private inner class DeleteInvoiceHeadCallback(val bean: InvoiceHeaderBean, val position: Int) : HttpCallback<String?>() {
        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                deleteInvoiceHeadFailure(code, message)
            }
        }

        override fun onSuccess(t: String?) {
            mView?.apply {
                hideLoading()
                deleteInvoiceHeadSuccess(bean, position)
            }
        }

    }
}
