/*
 * Defines the MVP pair for the balance page: one query, answered with two nullable amounts or with
 * a nullable code and message.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 余额页：查询充电账户的余额与赠送余额。
 */
interface BalanceContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryBalance()
    }

    interface View : IBaseView {
        fun queryBalanceSuccess(balance: Float?, grantsBalance: Float?)

        fun queryBalanceFail(code: Int?, message: String?)
    }
}
