/*
 * Sends invoice requests to InvoiceManager and routes the answers to the attached view. initData
 * reports the default header. The electronic and paper applications each get a new ApplyCallback,
 * so both end in the same applySuccess or applyFail calls.
 */
package unnamed

import com.alrebex.sc.invoice.bean.InvoiceApplyBean
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean

class InvoiceApplyPresenter : InvoiceApplyContract.Presenter() {

    override fun initData() {
        InvoiceManager.getDefaultHeader(object : HttpCallback<InvoiceHeaderBean>() {
            override fun onSuccess(t: InvoiceHeaderBean?) {
                mView?.queryDefaultHeadSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryDefaultHeadFail(code, message)
            }
        })
    }

    override fun applyInvoice(headUuid: String?, email: String?, consumeUuidList: List<String>?, invoiceType: Int) {
        InvoiceManager.apply(headUuid, email, consumeUuidList, invoiceType, ApplyCallback())
    }

    override fun submitInvoiceHead(headUuid: String?, email: String?, consumeUuidList: List<String>?,
                                   receiveAddress: String?, receiveName: String?, receivePhone: String?) {
        InvoiceManager.applyPaperType(headUuid, email, consumeUuidList, receiveAddress, receiveName, receivePhone, ApplyCallback())
    }

    /**
     * An inner class, so it reads the presenter's current mView when the answer arrives; if mView
     * is null at that moment, the result is dropped.
     */
    private inner class ApplyCallback : HttpCallback<InvoiceApplyBean>() {
        override fun onSuccess(t: InvoiceApplyBean?) {
            mView?.applySuccess(t)
        }

        override fun onError(code: Int?, message: String?) {
            mView?.applyFail(code, message)
        }
    }
}
