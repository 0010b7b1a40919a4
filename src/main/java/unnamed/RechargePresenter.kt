/*
 * Creates an electricity card purchase order through MoneyApi and hands the returned payload to
 * PaymentOrder for the payment step. createOrder shows loading and picks the Alipay or WeChat
 * request by payWay. Each callback hides loading, then either reports the failure to the view or
 * forwards the payload. WeChat's result is turned into JSON first. One PaymentOrder is reused, and
 * its listener relays each outcome back to the view.
 */
package unnamed

import android.app.Activity
import com.alrebex.sc.money.bean.RechargeAliBean
import com.alrebex.sc.money.bean.RechargeWxBean
import com.alrebex.sc.pay.PaymentOrder
import com.google.gson.Gson

class RechargePresenter : Recharge4PresentContract.Presenter() {

    override fun createOrder(context: Activity, uuid: String, payWay: Int, activityUuid: String) {
        mView?.showLoading()
        // 2 为支付宝，其余走微信
        if (payWay == 2) {
            createOrder4Ali(context, uuid, activityUuid)
        } else {
            createOrder4Wx(context, uuid, activityUuid)
        }
    }

    private fun createOrder4Ali(activity: Activity, uuid: String, activityUuid: String) {
        MoneyApi.buyElectricityCard4Ali(uuid, activityUuid, AliOrderCallback(activity))
    }

    private fun createOrder4Wx(activity: Activity, uuid: String, activityUuid: String) {
        MoneyApi.buyElectricityCard4Wx(uuid, activityUuid, WxOrderCallback(activity))
    }

    inner class AliOrderCallback(private val activity: Activity) : HttpCallback<RechargeAliBean>() {
        override fun onSuccess(bean: RechargeAliBean?) {
            mView?.run {
                hideLoading()
                // Pay way 2 matches the createOrder branch. A null bean or result arrives as null
                // and is reported as a failure in pay2ThirdSdk.
                pay2ThirdSdk(activity, 2, bean?.result)
            }
        }

        override fun onError(code: Int?, message: String?) {
            mView?.run {
                hideLoading()
                createOrderFailure(code, message)
            }
        }
    }

    inner class WxOrderCallback(private val activity: Activity) : HttpCallback<RechargeWxBean>() {
        override fun onSuccess(bean: RechargeWxBean?) {
            mView?.run {
                hideLoading()
                // The WeChat result is an object, so it becomes a JSON string for pay2ThirdSdk,
                // and pay way 1 is passed.
                val param = Gson().toJson(bean?.result)
                pay2ThirdSdk(activity, 1, param)
            }
        }

        override fun onError(code: Int?, message: String?) {
            mView?.run {
                hideLoading()
                createOrderFailure(code, message)
            }
        }
    }

    /**
     * Built on the first payment and kept afterwards, so later payments keep the Activity from the
     * first call.
     */
    private var payment: PaymentOrder? = null

    private fun pay2ThirdSdk(activity: Activity, payWay: Int, data: String?) {
        if (data.isNullOrEmpty()) {
            // -1 with an empty message marks a missing payment payload, as distinct from the codes
            // the order request reports.
            mView?.createOrderFailure(-1, "")
            return
        }
        if (payment == null) {
            payment = PaymentOrder(activity)
        }
        // The pay way and listener are set again on each call, because the shared instance may
        // have served the other channel before.
        payment!!.setPayWay(payWay)
        payment!!.setListener(object : PaymentListener {
            override fun onPaySuccess(payWay: Int?) {
                mView?.onPaySuccess(payWay)
            }

            override fun onPayCancel(payWay: Int?) {
                mView?.onPayCancel(payWay)
            }

            override fun onPayFailure(payWay: Int?, errCode: Int) {
                mView?.onPayFailure(payWay, errCode)
            }

            override fun onPayWayNonSupport(payWay: Int?) {
                mView?.onPayWayNonSupport(payWay)
            }
        }).pay(data)
    }
}
