/*
 * Contract for the invoice application screen: initData loads the default invoice header, and the
 * other two calls send electronic or paper applications. The view gets each outcome as a bean or
 * as a code and message.
 */
package unnamed

import com.alrebex.sc.invoice.bean.InvoiceApplyBean
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * Description: 申请开票（电子 / 纸质）
 */
interface InvoiceApplyContract {

    interface View : IBaseView {
        fun applySuccess(bean: InvoiceApplyBean?)

        fun applyFail(code: Int?, errMsg: String?)

        fun queryDefaultHeadSuccess(bean: InvoiceHeaderBean?)

        fun queryDefaultHeadFail(code: Int?, errMsg: String?)
    }

    /**
     * The view has a single success/failure pair shared by both kinds of application.
     */
    abstract class Presenter : BasePresenter<View>() {
        /**
         * 查询默认的发票抬头
         */
        abstract fun initData()

        /**
         * 申请电子发票
         */
        abstract fun applyInvoice(headUuid: String?, email: String?, consumeUuidList: List<String>?, invoiceType: Int)

        /**
         * 申请纸质发票（快递寄出）
         */
        abstract fun submitInvoiceHead(headUuid: String?, email: String?, consumeUuidList: List<String>?,
                                       receiveAddress: String?, receiveName: String?, receivePhone: String?)
    }
}
