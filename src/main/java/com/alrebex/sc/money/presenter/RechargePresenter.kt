/*
 * Creates a server recharge order through the Alipay or WeChat endpoint, then hands the returned
 * payment data to a reused PaymentOrder whose listener forwards every outcome to the view. Each
 * callback reads mView when it fires, so results that arrive after the view detaches are dropped.
 * reportPaySuccess needs the trade number that createOrderSuccess delivered.
 */
package com.alrebex.sc.money.presenter

import android.app.Activity
import com.alrebex.sc.money.bean.ChargeActivityBean
import com.alrebex.sc.money.bean.RechargeAliBean
import com.alrebex.sc.money.bean.RechargeItemBean
import com.alrebex.sc.money.bean.RechargeWxBean
import com.alrebex.sc.money.contract.RechargeContract
import com.alrebex.sc.pay.PaymentOrder
import com.google.gson.Gson
import org.json.JSONObject
import unnamed.MoneyApi
import unnamed.PaymentListener

/**
 * 钱包充值：先在服务端建充值单，再把支付参数交给支付宝或微信支付。
 */
class RechargePresenter : RechargeContract.Presenter() {

    /**
     * Created on the first order and reused afterwards, so it keeps the Activity from that first
     * call; its way and listener are reset on every order.
     */
    private var payment: PaymentOrder? = null

    override fun queryRechargeList() {
        MoneyApi.queryRechargeList(object : HttpCallback<List<RechargeItemBean>>() {
            override fun onSuccess(t: List<RechargeItemBean>?) {
                mView?.apply {
                    hideLoading()
                    // A null list stays null rather than becoming empty.
                    queryRechargeListSuccess(t?.toMutableList())
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryRechargeListFailure(code, message)
                }
            }
        })
    }

    override fun queryRechargeInfo(amount: String) {
        MoneyApi.queryRechargeInfo(amount, object : HttpCallback<String>() {
            // A String callback gets the whole envelope: the tip is its data.
            override fun onSuccess(t: String?) {
                // optString gives an empty string when data is missing, and a null body parses as
                // an empty object.
                mView?.queryRechargeInfoSuccess(JSONObject(t ?: "{}").optString("data"))
            }

            override fun onError(code: Int?, message: String?) {
                // A failure clears the tip with an empty string instead of reporting an error.
                mView?.queryRechargeInfoSuccess("")
            }
        })
    }

    override fun createOrder(context: Activity, amount: Float, payWay: Int) {
        mView?.showLoading()
        // Any payWay other than Alipay, not only WeChat, goes through the WeChat endpoint.
        if (payWay == PaymentOrder.PAY_WAY_ALI) {
            MoneyApi.createOrder4Ali(amount, object : HttpCallback<RechargeAliBean>() {
                override fun onSuccess(t: RechargeAliBean?) {
                    onOrder(context, payWay, t?.tradeNo, t?.result)
                }

                override fun onError(code: Int?, message: String?) = onOrderError(code, message)
            })
        } else {
            MoneyApi.createOrder4Wx(amount, object : HttpCallback<RechargeWxBean>() {
                override fun onSuccess(t: RechargeWxBean?) {
                    // The parameter map becomes a JSON string for WxPayStrategy, which reads keys
                    // such as appid and prepayid from it.
                    onOrder(context, payWay, t?.tradeNo, t?.result?.let { Gson().toJson(it) })
                }

                override fun onError(code: Int?, message: String?) = onOrderError(code, message)
            })
        }
    }

    private fun onOrderError(code: Int?, message: String?) {
        mView?.apply {
            hideLoading()
            createOrderFailure(code, message)
        }
    }

    private fun onOrder(activity: Activity, payWay: Int, tradeNo: String?, data: String?) {
        // If the view has gone, payment is never started even though the order exists.
        val view = mView ?: return
        view.hideLoading()
        // An order with no payment data is reported as failure -1 with an empty message, and
        // nothing is paid.
        if (data.isNullOrEmpty()) {
            view.createOrderFailure(-1, "")
            return
        }
        // The view gets the trade number before the payment app opens.
        view.createOrderSuccess(tradeNo ?: "")
        val order = payment ?: PaymentOrder(activity).also { payment = it }
        // The listener is replaced on each order, so only the latest order's outcomes reach the
        // view.
        order.setPayWay(payWay).setListener(object : PaymentListener {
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

    override fun reportPaySuccess(tradeNo: String, amount: Float) {
        MoneyApi.getChargeOrderActivity(tradeNo, amount, object : HttpCallback<ChargeActivityBean>() {
            override fun onSuccess(t: ChargeActivityBean?) {
                mView?.getChargeOrderActivitySuccess(t)
            }

            // Errors are ignored, so the view gets no activity callback at all.
            override fun onError(code: Int?, message: String?) {
            }
        })
    }
}
