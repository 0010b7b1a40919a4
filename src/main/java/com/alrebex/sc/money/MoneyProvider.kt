/*
 * Opens wallet pages for other modules through ServiceLocator.router(). Pages without extras go
 * through open. The rest build their route inline to add one extra. Every navigation carries a new
 * LoginNavigationCallback on the same context. init does nothing, so no setup is needed before
 * these calls.
 */
package com.alrebex.sc.money

import android.app.Activity
import android.content.Context
import com.alrebex.sc.ui.moudle.provider.IMoneyProvider
import unnamed.LoginNavigationCallback
import unnamed.PARAM_BALANCE_RECORD_UUID
import unnamed.PARAM_CONSUME_BALANCE
import unnamed.PARAM_ELECTRICITY_CARD_ITEM
import unnamed.PARAM_RECHARGE_STRING
import unnamed.PATH_ALI_PAY_SIGN
import unnamed.PATH_BALANCE
import unnamed.PATH_BALANCE_RECORD_DETAIL
import unnamed.PATH_BUY_ELECTRICITY_CARD
import unnamed.PATH_EARNINGS
import unnamed.PATH_PRESENT_BALANCE_RECORD
import unnamed.PATH_RECHARGE
import unnamed.PATH_RECHARGE_4_PRESENT
import unnamed.PATH_REFUND_RECORD
import unnamed.ServiceLocator

/**
 * 钱包模块对外接口：各页面经路由打开，需要登录的页面由拦截器转去登录。
 */
class MoneyProvider : IMoneyProvider {

    override fun init(context: Context?) {
    }

    /**
     * Forwards requestCode with the Activity so the caller can match the signing page's result by
     * that code. The Context overload below opens the page without a request code.
     */
    override fun startAliPaySign(context: Activity, consumeBalance: Float, requestCode: Int) {
        ServiceLocator.router()
            .build(PATH_ALI_PAY_SIGN)
            .withFloat(PARAM_CONSUME_BALANCE, consumeBalance)
            .navigation(context, requestCode, LoginNavigationCallback(context))
    }

    override fun startAliPaySign(context: Context, consumeBalance: Float) {
        ServiceLocator.router()
            .build(PATH_ALI_PAY_SIGN)
            .withFloat(PARAM_CONSUME_BALANCE, consumeBalance)
            .navigation(context, LoginNavigationCallback(context))
    }

    override fun startBalance(context: Context) {
        open(context, PATH_BALANCE)
    }

    override fun startBalanceRecordDetail(context: Context, uuid: String) {
        ServiceLocator.router()
            .build(PATH_BALANCE_RECORD_DETAIL)
            .withString(PARAM_BALANCE_RECORD_UUID, uuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    override fun startEarnings(context: Context) {
        open(context, PATH_EARNINGS)
    }

    /**
     * eCardItem is passed as received, including null.
     */
    override fun startBuyElectricityCard(context: Context, eCardItem: String?) {
        ServiceLocator.router()
            .build(PATH_BUY_ELECTRICITY_CARD)
            .withString(PARAM_ELECTRICITY_CARD_ITEM, eCardItem)
            .navigation(context, LoginNavigationCallback(context))
    }

    override fun startPresentBalanceRecord(context: Context) {
        open(context, PATH_PRESENT_BALANCE_RECORD)
    }

    /**
     * Recharge4PresentActivity parses this extra as a JSON object and reads rechargeAmount,
     * remark, uuid and activityUuid from it. A null or malformed item opens the page with those
     * fields blank.
     */
    override fun startRecharge4Present(context: Context, item: String?) {
        ServiceLocator.router()
            .build(PATH_RECHARGE_4_PRESENT)
            .withString(PARAM_RECHARGE_STRING, item)
            .navigation(context, LoginNavigationCallback(context))
    }

    override fun startReCharge(context: Context) {
        open(context, PATH_RECHARGE)
    }

    override fun startRefundRecord(context: Context) {
        open(context, PATH_REFUND_RECORD)
    }

    /**
     * Shared by the pages that take no extra.
     */
    private fun open(context: Context, path: String) {
        ServiceLocator.router()
            .build(path)
            .navigation(context, LoginNavigationCallback(context))
    }
}
