/*
 * Contract for the refund request page. One call lists a page of refundable recharge bills, the
 * other submits the picked bills. Each has its own success and failure callback.
 */
package unnamed

import com.alrebex.sc.money.bean.RefundApplyRequest
import com.alrebex.sc.money.bean.RefundFilterInfo
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 申请退款：分页列出可退款的充值账单，提交选中的账单。
 */
interface RefundFilterContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryRefundsFilters(currentPage: Int, pageSize: Int)

        abstract fun applyRefund(request: RefundApplyRequest)
    }

    interface View : IBaseView {
        fun queryRefundsFiltersSuccess(info: RefundFilterInfo?)

        fun queryRefundsFiltersFailure(code: Int?, errMsg: String?)

        fun applyRefundSuccess()

        fun refundRequestFailure(code: Int?, errMsg: String?)
    }
}
