/*
 * Contract for the charge order list. The presenter fetches one page of orders for a type, a month
 * range and operators. The view gets the rows, the page number and whether more pages follow.
 */
package unnamed

import com.alrebex.sc.charge.bean.ChargeOperatorBean
import com.alrebex.sc.charge.bean.ChargeOrderItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 充电订单列表（按类型一页一页地查，可按月份与运营商筛选）。
 */
interface OrderListContract {

    interface OrderListContractView : IBaseView {
        /**
         * @param currentPage 服务端答的页号，1 表示刷新
         */
        fun onQueryOrderSuccess(data: List<ChargeOrderItemBean?>?, currentPage: Int, hasMore: Boolean)
        fun onQueryOrderFail(code: Int?, msg: String?)
        /**
         * Gets the operators for the filter; the list may be null.
         */
        fun onQueryOperatorListSuccess(list: MutableList<ChargeOperatorBean?>?)
    }

    abstract class OrderListContractPresenter : BasePresenter<OrderListContractView>() {
        /**
         * @param startMonth / endMonth "yyyy-MM"，null 为不限
         * @param type 1 全部，2 充电中，3 待支付，4 已完成
         */
        abstract fun queryOrders(currentPage: Int, pageSize: Int, startMonth: String?, endMonth: String?,
                                 operatorList: List<String>?, type: Int)
    }
}
