/*
 * Pairs an invoice-history detail screen with its presenter: queryDetail loads one record by its
 * uuid and answers the View through queryDetailSuccess or queryDetailFail.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean

/**
 * Description: 发票历史 详情
 */
interface InvoiceDetailContract {

    interface View : IBaseView {
        /**
         * 查询详情数据 成功
         */
        fun queryDetailSuccess(bean: InvoiceHistoryItemBean?)

        /**
         * 查询详情数据 失败
         */
        fun queryDetailFail(code: Int?, errMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {

        /**
         * 查询数据
         */
        abstract fun queryDetail(invoiceUuid: String?)
    }
}
