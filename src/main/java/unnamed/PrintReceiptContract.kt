/*
 * Contract for receipt printing. The presenter lists an order's printers and sends a print job to
 * one of them. The view gets the printer list, the pickup place and receipt, or an error code and
 * message.
 */
package unnamed

import com.alrebex.sc.charge.bean.PrintListBean
import com.alrebex.sc.charge.bean.PrintReceiptBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface PrintReceiptContract {

    interface View : IBaseView {
        fun queryPrintListSuccess(bean: PrintListBean?)
        fun queryPrintListFailed(code: Int?, message: String?)

        /**
         * @param location 打印机所在位置（领小票的地方）
         */
        fun printReceiptSuccess(location: String, bean: PrintReceiptBean)
        fun printReceiptFailed(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryPrintList(orderNo: String)
        abstract fun printReceipt(orderNo: String, printerID: String, location: String)
    }
}
