/*
 * Buys an electricity card in two stages. First it creates a server order through the Alipay or
 * WeChat endpoint chosen by payWay. Then it hands the payment data from that order to a
 * PaymentOrder, which runs the third-party SDK. Loading is shown when the order is requested and
 * hidden when the order callback returns. The SDK outcome reaches the view through a listener. One
 * PaymentOrder is created on the first payment and reused afterwards.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.app.Activity
import android.text.TextUtils
import com.alrebex.sc.money.bean.RechargeAliBean
import com.alrebex.sc.money.bean.RechargeWxBean
import com.alrebex.sc.pay.PaymentOrder
import com.google.gson.Gson

class BuyElectricityCardPresenter : BuyElectricityCardContract.Presenter() {

    /**
     * Created on the first payment and kept for the presenter's lifetime, tied to the Activity
     * passed that first time.
     */
    private var payOrder: PaymentOrder? = null

    /**
     * 创建订单
     *
     * @param uuid      用户user_uuid
     * @param payWay    支付方式(2-支付宝，1-微信)
     * @param activityUuid  活动uuid
     */
    override fun createOrder(context: Activity, uuid: String, payWay: Int, activityUuid: String) {
        getMView()?.showLoading()
        // Only 2 selects Alipay; any other value, such as 1 or 0, creates a WeChat order.
        if (payWay == 2) {
            createOrder4Ali(context, uuid, activityUuid)
        } else {
            createOrder4Wx(context, uuid, activityUuid)
        }
    }

    private fun createOrder4Ali(activity: Activity, uuid: String, activityUuid: String) {
        MoneyApi.buyElectricityCard4Ali(uuid, activityUuid, CreateAliOrderCallback(activity))
    }

    private fun createOrder4Wx(activity: Activity, uuid: String, activityUuid: String) {
        MoneyApi.buyElectricityCard4Wx(uuid, activityUuid, CreateWxOrderCallback(activity))
    }

    /**
     * 调用第三方sdk支付
     *
     * @param payWay     支付方式
     * @param data       第三方sdk必需数据
     */
    private fun pay2ThirdSdk(activity: Activity, payWay: Int, data: String?) {
        // Null or empty payment data ends the flow as an order failure with code -1 and an empty
        // message, and the SDK is never called.
        if (TextUtils.isEmpty(data)) {
            getMView()?.createOrderFailure(-1, "")
            return
        }
        // Later calls reuse the existing PaymentOrder, so a different Activity passed afterwards
        // is ignored.
        if (payOrder == null) {
            payOrder = PaymentOrder(activity)
        }
        // The pay way and a fresh listener are set on every call before pay runs. The listener
        // forwards each SDK outcome to the view unchanged, and only while a view is attached.
        payOrder!!.setPayWay(payWay)
        payOrder!!.setListener(object : PaymentListener {
            override fun onPayWayNonSupport(payWay: Int?) {
                getMView()?.onPayWayNonSupport(payWay)
            }

            override fun onPayCancel(payWay: Int?) {
                getMView()?.onPayCancel(payWay)
            }

            override fun onPayFailure(payWay: Int?, errorCode: Int) {
                getMView()?.onPayFailure(payWay, errorCode)
            }

            override fun onPaySuccess(payWay: Int?) {
                getMView()?.onPaySuccess(payWay)
            }
        }).pay(data)
    }

    private inner class CreateAliOrderCallback(private val activity: Activity)
        : BasePresenter<BuyElectricityCardContract.View>.HttpCallback<RechargeAliBean>() {

        override fun onError(code: Int?, message: String?) {
            getMView()?.let {
                it.hideLoading()
                it.createOrderFailure(code, message)
            }
        }

        override fun onSuccess(bean: RechargeAliBean?) {
            getMView()?.let {
                it.hideLoading()
                // The Alipay result string is passed directly as SDK data. The pay way 2 matches
                // the value that createOrder uses for Alipay.
                pay2ThirdSdk(activity, 2, bean?.result)
            }
        }
    }

    private inner class CreateWxOrderCallback(private val activity: Activity)
        : BasePresenter<BuyElectricityCardContract.View>.HttpCallback<RechargeWxBean>() {

        override fun onError(code: Int?, message: String?) {
            getMView()?.let {
                it.hideLoading()
                it.createOrderFailure(code, message)
            }
        }

        override fun onSuccess(bean: RechargeWxBean?) {
            getMView()?.let {
                it.hideLoading()
                // The WeChat result object is serialized to a JSON string for the SDK, and pay way
                // 1 is passed.
                val paymentInfo  = Gson().toJson(bean?.result)
                pay2ThirdSdk(activity, 1, paymentInfo)
            }
        }
    }
}
