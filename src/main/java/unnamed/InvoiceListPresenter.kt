/*
 * Forwards a paged query to InvoiceManager and relays the page bean or the error to the view. No
 * loading indicator is shown, and nothing is delivered while mView is null.
 */
package unnamed

import com.alrebex.sc.invoice.bean.InvoiceOrderListBean

class InvoiceListPresenter : InvoiceListContract.Presenter() {

    override fun queryOrderList(currentPage: Int, pageSize: Int, type: Int) {
        InvoiceManager.queryOrderList(currentPage, pageSize, type, object : HttpCallback<InvoiceOrderListBean>() {
            override fun onSuccess(t: InvoiceOrderListBean?) {
                mView?.queryOrderListSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryOrderListFail(code, message)
            }
        })
    }
}
