/*
 * Declares a paged query for invoiceable items. The presenter takes the page, page size and type,
 * and the view receives either the whole page bean or an error code and message.
 */
package unnamed

import com.alrebex.sc.invoice.bean.InvoiceOrderListBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * Description: 可开票的订单 / 电卡列表
 */
interface InvoiceListContract {

    interface View : IBaseView {
        fun queryOrderListSuccess(bean: InvoiceOrderListBean?)

        fun queryOrderListFail(code: Int?, errMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * @param type 0 充电订单，1 电卡
         */
        abstract fun queryOrderList(currentPage: Int, pageSize: Int, type: Int)
    }
}
