/*
 * Declares the calls between the invoice head list and its presenter: loading the heads, deleting
 * one and making one the default. Delete and set-default take the row's bean and position, and
 * their success callbacks hand the same pair back so the view can update that row. Failures carry
 * only a code and a message.
 */
package unnamed

import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * Description: 发票抬头列表（选择、删除、设为默认）
 */
interface InvoiceHeadSuperviseContract {

    interface View : IBaseView {
        fun queryInvoiceHeadSuccess(list: MutableList<InvoiceHeaderBean>?)

        fun queryInvoiceHeadFailure(code: Int?, errMsg: String?)

        fun deleteInvoiceHeadSuccess(itemBean: InvoiceHeaderBean?, position: Int)

        fun deleteInvoiceHeadFailure(code: Int?, errMsg: String?)

        fun setDefaultInvoiceHeadSuccess(itemBean: InvoiceHeaderBean?, position: Int)

        fun setDefaultInvoiceHeadFailure(code: Int?, errMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryInvoiceHead()

        abstract fun deleteInvoiceHead(itemBean: InvoiceHeaderBean?, position: Int)

        abstract fun setDefaultInvoiceHead(itemBean: InvoiceHeaderBean?, position: Int)
    }
}
