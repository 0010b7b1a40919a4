/*
 * Pairs the record-list view and presenter. The presenter asks for one page with an optional
 * status list, and the view gets the whole response or the failure.
 */
package unnamed

import com.alrebex.sc.money.bean.WithdrawRecordResponse
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 提现记录：按状态分页（5 成功，1-4 提现中，6、7 失败）。
 */
interface WithdrawRecordContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryWithdrawRecord(currentPage: Int, pageSize: Int, statusList: List<Int>?)
    }

    interface View : IBaseView {
        fun queryWithdrawRecordSuccess(response: WithdrawRecordResponse?)

        fun queryWithdrawRecordFail(code: Int?, message: String?)
    }
}
