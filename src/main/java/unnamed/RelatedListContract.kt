/*
 * Contract for the commissions tied to one withdrawal, paged and keyed by `cashoutNo`.
 */
package unnamed

import com.alrebex.sc.money.bean.EarningsListBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 一笔提现关联的提成（按提现流水号分页）。
 */
interface RelatedListContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryRelatedList(curPage: Int, pagerSize: Int, cashoutNo: String?)
    }

    interface View : IBaseView {
        fun queryLelatedListSuccess(bean: EarningsListBean?)

        fun queryLelatedListFail(code: Int?, message: String?)
    }
}
