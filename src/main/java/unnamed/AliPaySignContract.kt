/*
 * Defines the MVP pair for choosing how charging is paid. The presenter queries balances and
 * signing state, switches the default pay type and checks signing from an Activity. The view gets
 * matching success and failure calls, plus one call for each payment outcome.
 */
package unnamed

import android.app.Activity
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 充电支付方式：账户余额或支付宝信用免密支付（签约代扣）。
 */
interface AliPaySignContract {

    abstract class Presenter : BasePresenter<SignView>() {
        abstract fun queryBalance()

        /** 0 余额支付，1 支付宝信用支付。 */
        abstract fun switchPayType(payType: Int)

        abstract fun querySign(context: Activity)
    }

    interface SignView : IBaseView {
        fun queryBalanceSuccess(accountBalance: Float, aliBalance: Float, signStatus: Int, defaultPayType: Int, isAliCreditDisable: Boolean)

        fun queryBalanceFail(code: Int?, errorMsg: String?)

        fun querySignFailed(signStatus: Int?, errorMsg: String?)

        fun switchPayTypeSuccess(payType: Int)

        fun switchPayTypeFailed(payWay: Int?, errorMsg: String?)

        fun onPaySuccess(payWay: Int?)

        fun onPayCancel(payWay: Int?)

        fun onPayWayNonSupport(payWay: Int?)

        fun onPayFailure(payWay: Int?, errCode: Int)
    }
}
