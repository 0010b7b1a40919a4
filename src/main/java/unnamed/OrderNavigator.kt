/*
 * Builds one router request per charge page from the path and parameter-name constants, puts in
 * the arguments and starts navigation. The calls that pass `LoginNavigationCallback` are the ones
 * whose targets `RouteTable` marks `NEED_LOGIN`. The price detail page and the receipt success
 * page go without it.
 */
package unnamed

import android.content.Context

/**
 * 充电模块的页面跳转：路径与参数见 ChargeRouteParams.kt；要登录的页面未登录时转去登录。
 */
object OrderNavigator {

    /**
     * 充电信息页（启动中 / 充电中 / 停止）。
     */
    fun navigateToChargeOrder(context: Context, operatorId: String, pileCode: String, chargeOrderId: String) {
        // All three ids are String extras under the charge info keys, so the info page must read
        // them as strings.
        ServiceLocator.router().build(chargeInfoPath)
            .withString(chargeInfoOperatorIdParam, operatorId)
            .withString(chargeInfoPileCodeParam, pileCode)
            .withString(chargeInfoChargeOrderIdParam, chargeOrderId)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 价格详情：桩的计费规则。
     */
    fun navigateToPriceDetail(context: Context, operatorId: String?, pileCode: String?) {
        // The two keys are string literals here, not shared constants. Null ids are put in as they
        // come.
        ServiceLocator.router().build(chargeRulePath)
            .withString("param_operator_id", operatorId)
            .withString("param_pile_code", pileCode)
            .navigation(context)
    }

    /**
     * 订单详情；fromPage 决定详情页的返回去向（见 ChargeOrderDetailActivity.PAGE_FROM_*）。
     */
    fun openOrderDetail(context: Context, fromPage: Int, chargeOrderId: String) {
        // `fromPage` goes as an Int extra and the order id as a String extra, so the detail page
        // must read them with those types.
        ServiceLocator.router().build(chargeOrderDetailPath)
            .withString(chargeOrderDetailOrderListChargeOrderIdParam, chargeOrderId)
            .withInt(chargeOrderDetailFromPageParam, fromPage)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 订单列表；backMain 为 true 时列表页返回回到首页。
     */
    fun navigateOrderList(context: Context, backMain: Boolean) {
        // `backMain` goes as a Boolean extra.
        ServiceLocator.router().build(chargeOrderListPath)
            .withBoolean(chargeOrderListBackMainParam, backMain)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 订单评价编辑。
     */
    fun startCommentPage(context: Context, chargeOrderId: String, startChargeSeq: String) {
        // The order id uses the same key as the order detail page,
        // `chargeOrderDetailOrderListChargeOrderIdParam`, next to the start-charge sequence.
        ServiceLocator.router().build(chargeOrderCommentEditPath)
            .withString(chargeOrderDetailOrderListChargeOrderIdParam, chargeOrderId)
            .withString(chargeOrderCommentEditStartChargeSeqParam, startChargeSeq)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 小票打印成功页。
     */
    fun gotoPrintReceiptSuccess(context: Context, location: String) {
        // `location` is the pickup place that `PrintReceiptPresenter` hands to
        // `printReceiptSuccess`.
        ServiceLocator.router().build(chargePrintReceiptSuccessPath)
            .withString(chargePrintReceiptSuccessReceiptLocationParam, location)
            .navigation(context)
    }
}
