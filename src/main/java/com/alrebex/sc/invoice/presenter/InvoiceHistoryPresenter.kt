/*
 * Loads one page of invoice history through InvoiceManager and turns the reply into list, page and
 * hasMore for the view. Unlike the detail and PDF presenters, it shows no loading state.
 */
package com.alrebex.sc.invoice.presenter

import com.alrebex.sc.invoice.bean.InvoiceHistoryBean
import com.alrebex.sc.invoice.contract.InvoiceHistoryContract
import unnamed.InvoiceManager

class InvoiceHistoryPresenter : InvoiceHistoryContract.Presenter() {

    override fun queryHistory(currentPage: Int, pageSize: Int, type: Int) {
        InvoiceManager.queryHistory(currentPage, pageSize, type, object : HttpCallback<InvoiceHistoryBean>() {
            override fun onSuccess(t: InvoiceHistoryBean?) {
                // 页码以服务端为准：缺省时视为请求的页；总页数缺省时视为没有更多
                val page = t?.data?.currentPage ?: currentPage
                // For example, page 2 of 3 gives hasMore true and page 3 of 3 gives false. The
                // list is passed on as received and may be null.
                mView?.queryHistorySuccess(t?.data?.list, page, page < (t?.data?.totalPage ?: page))
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryHistoryFailure(code, message)
            }
        })
    }
}
