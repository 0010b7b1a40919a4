package unnamed

import com.alrebex.sc.money.bean.EarningsBeanV2
import com.alrebex.sc.money.bean.WillExpireCouponBean
import com.alrebex.sc.money.bean.WithDrawUserInfo
import com.alrebex.sc.money.bean.WithdrawRecordResponse
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 我的提成：提成汇总、提现微信与实名、最近的提现记录、即将过期的提成券、一键提现。
 */
interface EarningsContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryEarnings()

        abstract fun queryWithdrawRecords()

        abstract fun queryWillExpireCoupons()

        abstract fun queryWithdrawalUserInfo()

        abstract fun applyWithdraw()
    }

    interface View : IBaseView {
        fun queryEarningsSuccess(earnings: EarningsBeanV2?)

        fun queryEarningsFail(code: Int?, message: String?)

        fun queryWithdrawRecordSuccess(response: WithdrawRecordResponse?)

        fun queryWithdrawRecordFail(code: Int?, message: String?)

        fun queryWillExpireCouponSuccess(bean: WillExpireCouponBean?)

        fun queryWithdrawalUserInfoSuccess(info: WithDrawUserInfo?)

        fun queryWithdrawalUserInfoFail(code: Int?, message: String?)

        fun applyWithdrawSuccess()

        fun applyWithdrawFail(code: Int?, message: String?)
    }
}
