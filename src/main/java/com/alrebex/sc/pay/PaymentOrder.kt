/*
 * Wraps one Activity and routes a pay or sign request to a strategy chosen by payWay, then maps
 * the numeric result to a single PaymentListener callback. setPayWay and setListener return this
 * so that calls chain. payWay is read when pay or sign runs, but the listener is read only when
 * the result arrives, so replacing it in between redirects the result; a null listener drops it.
 */
package com.alrebex.sc.pay

import android.app.Activity
import com.alrebex.sc.pay.strategy.AliPayStrategy
import com.alrebex.sc.pay.strategy.IPayStrategy
import com.alrebex.sc.pay.strategy.WxPayStrategy
import unnamed.PaymentListener

/**
 * 一笔第三方支付：按支付方式把下单结果交给支付宝或微信支付，结果经 [PaymentListener] 返回。
 * 支付宝的结果码由 PayResultHandler 换算：0 成功，-2 取消，其余为失败。
 */
class PaymentOrder(private val activity: Activity) {

    /**
     * 支付方式与签约的结果。
     */
    interface PayCallBack {
        fun onResult(code: Int)
    }

    private var payWay: Int = PAY_WAY_ALI
    private var listener: PaymentListener? = null

    fun setPayWay(payWay: Int): PaymentOrder {
        this.payWay = payWay
        return this
    }

    fun setListener(listener: PaymentListener?): PaymentOrder {
        this.listener = listener
        return this
    }

    /**
     * 发起支付：支付宝为订单串，微信为支付参数 JSON。
     */
    fun pay(data: String?) {
        // Captured now so the reported way matches the strategy even if setPayWay is called again
        // before the result arrives.
        val way = payWay
        strategy(data, object : PayCallBack {
            override fun onResult(code: Int) {
                when (code) {
                    // Zero means success and -2 means cancel; any other code, such as
                    // WxPayStrategy's -1, becomes a failure carrying that code.
                    0 -> listener?.onPaySuccess(way)
                    -2 -> listener?.onPayCancel(way)
                    CODE_NOT_SUPPORT -> listener?.onPayWayNonSupport(way)
                    else -> listener?.onPayFailure(way, code)
                }
            }
        }).doPay()
    }

    /**
     * 签约代扣协议：data 为服务端给出的签约参数；签约成功时支付宝返回 10000。
     */
    fun sign(data: String?) {
        val way = payWay
        strategy(data, object : PayCallBack {
            override fun onResult(code: Int) {
                // Signing uses its own codes, 10000 for success and 6001 for cancel; the WeChat
                // strategy always answers not supported here.
                when (code) {
                    SIGN_SUCCESS -> listener?.onPaySuccess(way)
                    6001 -> listener?.onPayCancel(way)
                    CODE_NOT_SUPPORT -> listener?.onPayWayNonSupport(way)
                    else -> listener?.onPayFailure(way, code)
                }
            }
        }).doSign()
    }

    /**
     * Any way other than PAY_WAY_ALI gets the WeChat strategy.
     */
    private fun strategy(data: String?, callBack: PayCallBack): IPayStrategy =
        if (payWay == PAY_WAY_ALI) AliPayStrategy(activity, data, callBack) else WxPayStrategy(activity, data, callBack)

    companion object {
        const val PAY_WAY_WECHAT = 1
        const val PAY_WAY_ALI = 2
        /** 该支付方式在本机不可用（如未安装微信）。 */
        const val CODE_NOT_SUPPORT = -5
        /** 支付宝签约应答里成功的业务码。 */
        const val SIGN_SUCCESS = 10000
    }
}
