package unnamed

import android.content.Context

/**
 * 钱包模块的页面跳转：各页面经路由打开，需要登录的页面由拦截器转去登录。
 */
object MoneyRouter {

    fun toBalance(context: Context) = open(context, PATH_BALANCE)

    fun toRecharge(context: Context) = open(context, PATH_RECHARGE)

    fun toRefund(context: Context) = open(context, PATH_REFUND)

    fun toBalanceRecord(context: Context) = open(context, PATH_BALANCE_RECORD)

    fun toPresentRecord(context: Context) = open(context, PATH_PRESENT_BALANCE_RECORD)

    fun toRecordDetail(context: Context, uuid: String) {
        ServiceLocator.router().build(PATH_BALANCE_RECORD_DETAIL)
            .withString(PARAM_BALANCE_RECORD_UUID, uuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    fun toBuyElectricityCardSuccess(context: Context, electricityCardStr: String?) {
        ServiceLocator.router().build(PATH_BUY_ELECTRICITY_CARD_SUCCESS)
            .withString(PARAM_ELECTRICITY_CARD_ITEM, electricityCardStr)
            .navigation(context, LoginNavigationCallback(context))
    }

    fun startRefundRecord(context: Context) = open(context, PATH_REFUND_RECORD)

    fun startRefundResult(context: Context) = open(context, PATH_APPLY_REFUND_SUCCESS)

    /**
     * 支付后参与的活动：在支付成功页显示活动说明，type 决定“查看详情”去往何处。
     */
    fun openActivity(context: Context, content: String, type: Int) {
        ServiceLocator.router().build(PATH_PAY_SUCCESS)
            .withString(PARAM_PAY_SUCCESS_CONTENT, content)
            .withInt(PARAM_PAY_TYPE, type)
            .navigation(context, LoginNavigationCallback(context))
    }

    fun toAddBankCard(context: Context) = open(context, PATH_ADD_BANK_CARD)

    fun toWithdrawRecord(context: Context) = open(context, PATH_WITHDRAW_RECORD)

    fun toWithdrawSuccess(context: Context) = open(context, PATH_APPLY_WITHDRAW_SUCCESS)

    /** 实名认证页，结果（姓名、提现用户 uuid）交回 [requestCode]。 */
    fun toRealNameAuth(activity: android.app.Activity, uuid: String, requestCode: Int) {
        ServiceLocator.router().build(PATH_REAL_NAME_AUTH)
            .withString(PARAM_UUID, uuid)
            .navigation(activity, requestCode, LoginNavigationCallback(activity))
    }

    /** 实名认证的结果页。 */
    fun toAuthResult(context: Context, success: Boolean) {
        ServiceLocator.router().build(PATH_AUTH_RESULT)
            .withBoolean(PARAM_AUTH_RESULT, success)
            .navigation(context, LoginNavigationCallback(context))
    }

    private fun open(context: Context, path: String) {
        ServiceLocator.router().build(path).navigation(context, LoginNavigationCallback(context))
    }
}
