/*
 * Sends the two receipt requests for an order and forwards each answer to `mView`. `printReceipt`
 * hides the loading indicator on both outcomes.
 */
package unnamed

import com.alrebex.sc.charge.bean.PrintListBean
import com.alrebex.sc.charge.bean.PrintReceiptBean

class PrintReceiptPresenter : PrintReceiptContract.Presenter() {

    override fun queryPrintList(orderNo: String) {
        mView?.showLoading()
        ChargeApi.queryPrintList(orderNo, object : HttpCallback<PrintListBean>() {
            override fun onSuccess(t: PrintListBean?) {
                mView?.queryPrintListSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryPrintListFailed(code, message)
            }
        })
    }

    override fun printReceipt(orderNo: String, printerID: String, location: String) {
        mView?.showLoading()
        ChargeApi.printReceipt(orderNo, printerID, location, object : HttpCallback<PrintReceiptBean>() {
            override fun onSuccess(t: PrintReceiptBean?) {
                // A null answer becomes an empty `PrintReceiptBean`, so the view always gets a
                // non-null bean. An empty location from the server counts as missing.
                mView?.hideLoading()
                // 服务端答的位置优先，没有时用所选打印机的位置
                mView?.printReceiptSuccess(t?.location?.takeIf { it.isNotEmpty() } ?: location, t ?: PrintReceiptBean())
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.printReceiptFailed(code, message)
            }
        })
    }
}
