/*
 * Starts three server requests (account balance, switching pay type, and fetching Alipay signing
 * parameters), showing loading first each time. Each reply goes to a matching inner callback,
 * which hides loading and passes the result to the view. The signing path runs querySign, then
 * AliPaySignCallback, then sign2ThirdSdk, which hands the parameters to a PaymentOrder kept in
 * payOrder and relays its payment outcomes to the view. Every view call goes through mView?., so
 * when mView is null the results are dropped.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.alrebex.sc.money.bean.AccountBean
import com.alrebex.sc.money.bean.AliPaySignBean
import unnamed.AliPaySignContract
import com.alrebex.sc.pay.PaymentOrder

class AliPaySignPresenter : AliPaySignContract.Presenter() {

    private var payOrder: PaymentOrder? = null

    override fun queryBalance() {
        mView?.showLoading()
        // The callback, not this method, hides the loading indicator, on both success and error.
        MoneyApi.queryAccount(BalanceQueryCallback())
    }

    override fun switchPayType(payType: Int) {
        mView?.showLoading()
        // payType is captured in the callback because the server's string reply is ignored and
        // success reports the requested type back to the view.
        MoneyApi.switchPayType(payType, SwitchPayTypeCallback(payType))
    }

    override fun querySign(context: Activity) {
        mView?.showLoading()
        MoneyApi.createAliPaySign(AliPaySignCallback(context))
    }

    // Hands the signing parameters from the server to the payment SDK
    private fun sign2ThirdSdk(context: Activity, data: String?) {
        // Null or empty parameters are reported as failure code -1 with an empty message, and the
        // SDK is not called.
        if (TextUtils.isEmpty(data)) {
            mView?.querySignFailed(-1, "")
            return
        }
        // The order is created once and reused, so it keeps the Activity from the first call even
        // if a later call passes a different one.
        if (payOrder == null) {
            payOrder = PaymentOrder(context)
        }
        payOrder!!.setPayWay(2)
        // The listener is replaced before each sign call, so outcomes always go to this
        // presenter's current mView.
        payOrder!!.setListener(object : PaymentListener {
                override fun onPaySuccess(requestCode: Int?) {
                    mView?.onPaySuccess(requestCode)
                }

                override fun onPayWayNonSupport(requestCode: Int?) {
                    mView?.onPayWayNonSupport(requestCode)
                }

                override fun onPayFailure(requestCode: Int?, errorCode: Int) {
                    mView?.onPayFailure(requestCode, errorCode)
                }

                override fun onPayCancel(requestCode: Int?) {
                    mView?.onPayCancel(requestCode)
                }
            }).sign(data)
    }

    inner class BalanceQueryCallback : HttpCallback<AccountBean>() {

        override fun onSuccess(t: AccountBean?) {
            mView?.apply {
                hideLoading()
                // Missing amounts count as 0, and the reported balance is their sum; for example,
                // 12.5 and 3 give 15.5, and a null bean gives 0.
                val balance = t?.balance ?: 0f
                val grantsBalance = t?.grantsBalance ?: 0f
                // With a null bean, the limit, status and pay type are 0; disabled is true only
                // when xyzfDisabled is exactly 1.
                queryBalanceSuccess(
                    balance + grantsBalance,
                    t?.xyzfLimit ?: 0f,
                    t?.xyzfStatus ?: 0,
                    t?.payType ?: 0,
                    t?.xyzfDisabled == 1
                )
            }
        }

        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                queryBalanceFail(code, message)
            }
        }
    }

    inner class AliPaySignCallback(private val activity: Activity) : HttpCallback<AliPaySignBean>() {

        override fun onSuccess(t: AliPaySignBean?) {
            mView?.hideLoading()
            // A missing bean or sdkParams arrives as null and is caught by the empty check in
            // sign2ThirdSdk.
            sign2ThirdSdk(activity, t?.sdkParams)
        }

        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                querySignFailed(code, message)
            }
        }
    }

    inner class SwitchPayTypeCallback(private val payType: Int) : HttpCallback<String>() {

        override fun onSuccess(t: String?) {
            mView?.apply {
                hideLoading()
                switchPayTypeSuccess(payType)
            }
        }

        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                switchPayTypeFailed(code, message)
            }
        }
    }
}
