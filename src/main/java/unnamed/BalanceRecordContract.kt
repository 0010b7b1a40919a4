/*
 * Defines the MVP pair for paging wallet records: the view gets one page's list, that page's
 * number and whether more pages follow.
 */
package unnamed

import com.alrebex.sc.money.bean.RechargeRecordBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 余额明细：分页查询钱包的充值、消费、退款记录。
 */
interface BalanceRecordContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryRecord(currentPage: Int, pageSize: Int)
    }

    interface View : IBaseView {
        fun queryRecordSuccess(list: List<RechargeRecordBean>?, currentPage: Int, hasMore: Boolean)

        fun queryRecordFail(code: Int?, message: String?)
    }
}
