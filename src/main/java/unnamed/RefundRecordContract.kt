/*
 * Contract for the refund record list, fetched a page at a time by page number and size.
 */
package unnamed

import com.alrebex.sc.money.bean.RefundRecordInfo
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 退款记录分页。
 */
interface RefundRecordContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryRefundRecord(currentPage: Int, pageSize: Int)
    }

    interface View : IBaseView {
        fun queryRefundRecordSuccess(info: RefundRecordInfo?)

        fun queryRefundRecordFailure(code: Int?, message: String?)
    }
}
