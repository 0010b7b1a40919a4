/*
 * Pairs the withdrawal view and presenter. queryWithdraw answers with the bean, and applyWithdraw
 * submits a bean and answers with success or the failure code and message.
 */
package unnamed

import com.alrebex.sc.money.bean.WithdrawBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 提现到银行卡：先取本次可提金额与到账卡，确认后原样提交。
 */
interface WithdrawContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryWithdraw()

        abstract fun applyWithdraw(bean: WithdrawBean)
    }

    interface View : IBaseView {
        fun queryWithdrawSuccess(bean: WithdrawBean?)

        fun queryWithdrawFail(code: Int?, message: String?)

        fun applyWithdrawSuccess()

        fun applyWithdrawFail(code: Int?, message: String?)
    }
}
