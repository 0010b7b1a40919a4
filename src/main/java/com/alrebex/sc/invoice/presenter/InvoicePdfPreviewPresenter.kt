/*
 * Downloads an invoice PDF through InvoiceManager with the given context, uuid and url. Loading is
 * shown first and hidden in both callbacks before the File or error goes to the view.
 */
package com.alrebex.sc.invoice.presenter

import android.content.Context
import com.alrebex.sc.invoice.contract.InvoicePdfPreviewContract
import unnamed.InvoiceManager
import java.io.File

class InvoicePdfPreviewPresenter : InvoicePdfPreviewContract.Presenter() {

    override fun downloadInvoice(context: Context, invoiceUuid: String?, invoiceUrl: String?) {
        mView?.showLoading()
        InvoiceManager.getInvoicePdfFile(context, invoiceUuid, invoiceUrl, object : HttpCallback<File>() {
            override fun onSuccess(t: File?) {
                mView?.hideLoading()
                // The File is passed on as received and may be null.
                mView?.getPdfFileSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.getPdfFileFail(code, message)
            }
        })
    }
}
