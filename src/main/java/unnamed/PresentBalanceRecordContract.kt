/*
 * Contract for the present-balance record list. It reuses `BalanceRecordContract`'s view, so the
 * page uses the same callbacks as the main balance record list.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 赠送余额明细：分页查询赠送余额的获得与使用。
 */
interface PresentBalanceRecordContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryRecords(currentPage: Int, pageSize: Int)
    }

    interface View : BalanceRecordContract.View
}
