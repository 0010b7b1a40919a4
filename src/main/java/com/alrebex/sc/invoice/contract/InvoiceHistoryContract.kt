/*
 * Pages through invoice history: the presenter takes page, size and type, and the view gets a page
 * of nullable items or an error.
 */
package com.alrebex.sc.invoice.contract

import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * Description: 开票历史
 */
interface InvoiceHistoryContract {

    interface View : IBaseView {
        /**
         * InvoiceHistoryPresenter sets hasMore when currentPage is below totalPage.
         */
        fun queryHistorySuccess(list: List<InvoiceHistoryItemBean?>?, currentPage: Int, hasMore: Boolean)

        fun queryHistoryFailure(code: Int?, errMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * @param type 0 充电订单，1 电卡
         */
        abstract fun queryHistory(currentPage: Int, pageSize: Int, type: Int)
    }
}
