/*
 * Loads one invoice's detail through InvoiceManager. Loading is shown first and hidden in both
 * callbacks before the result or error reaches the view. mView?. skips every call when no view is
 * attached.
 */
package com.alrebex.sc.invoice.presenter

import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean
import unnamed.InvoiceDetailContract
import unnamed.InvoiceManager

class InvoiceDetailPresenter : InvoiceDetailContract.Presenter() {

    override fun queryDetail(invoiceUuid: String?) {
        mView?.showLoading()
        InvoiceManager.queryDetail(invoiceUuid, object : HttpCallback<InvoiceHistoryItemBean>() {
            override fun onSuccess(t: InvoiceHistoryItemBean?) {
                mView?.hideLoading()
                mView?.queryDetailSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.queryDetailFail(code, message)
            }
        })
    }
}
