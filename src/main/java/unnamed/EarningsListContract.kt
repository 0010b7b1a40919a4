package unnamed

import com.alrebex.sc.money.bean.EarningsListBeanV2
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 提成券列表：已过期的与即将过期的（接口名与用途相反，见 MoneyApi）。
 */
interface EarningsListContract {

    abstract class Presenter : BasePresenter<View>() {
        /** 即将过期的提成券。 */
        abstract fun queryEarnings(currentPage: Int, pageSize: Int)

        /** 已过期的提成券。 */
        abstract fun queryHasExpireEarnings(currentPage: Int, pageSize: Int)
    }

    interface View : IBaseView {
        fun queryHasExipireEarningsSuccess(responseBean: EarningsListBeanV2?)

        fun queryWillExipireEarningsSuccess(responseBean: EarningsListBeanV2?)

        fun queryHasExpireEarningsFail(code: Int?, message: String?)

        fun queryWillExpireEarningsFail(code: Int?, message: String?)
    }
}
