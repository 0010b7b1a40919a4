/*
 * Declares the presenter calls and view callbacks for wallet recharge. The view asks for amount
 * tiers, then a tip for a chosen amount, then creates an order. Order creation reports success or
 * failure, after which one of four payment outcomes arrives, and a later reportPaySuccess yields
 * the activity result.
 */
package com.alrebex.sc.money.contract

import android.app.Activity
import com.alrebex.sc.money.bean.ChargeActivityBean
import com.alrebex.sc.money.bean.RechargeItemBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * 钱包充值：金额档位、金额对应的活动提示、下单并支付、支付后的活动。
 */
interface RechargeContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryRechargeList()

        abstract fun queryRechargeInfo(amount: String)

        /** payWay：2 支付宝，1 微信。 */
        abstract fun createOrder(context: Activity, amount: Float, payWay: Int)

        abstract fun reportPaySuccess(tradeNo: String, amount: Float)
    }

    interface View : IBaseView {
        fun queryRechargeListSuccess(list: MutableList<RechargeItemBean>?)

        fun queryRechargeListFailure(code: Int?, msg: String?)

        fun queryRechargeInfoSuccess(tips: String?)

        /**
         * Receives the trade number before payment starts; the presenter passes an empty string
         * when it is missing.
         */
        fun createOrderSuccess(trade_no: String)

        fun createOrderFailure(code: Int?, msg: String?)

        fun onPaySuccess(payWay: Int?)

        fun onPayCancel(payWay: Int?)

        fun onPayFailure(payWay: Int?, errCode: Int)

        fun onPayWayNonSupport(payWay: Int?)

        fun getChargeOrderActivitySuccess(bean: ChargeActivityBean?)
    }
}
