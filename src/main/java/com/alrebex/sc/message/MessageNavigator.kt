/*
 * Opens message-module pages through ServiceLocator.router(). Each method builds a route from a
 * path constant and navigates with a new LoginNavigationCallback bound to the same context. Only
 * startChargeCardDetail adds an extra, the card uuid, and only it accepts a null context.
 */
package com.alrebex.sc.message

import android.content.Context
import unnamed.LoginNavigationCallback
import unnamed.PARAM_CHARGE_CARD_UUID
import unnamed.PATH_CHARGE_CARD
import unnamed.PATH_CHARGE_CARD_INFO
import unnamed.PATH_COUPON
import unnamed.PATH_INTEGRATION
import unnamed.PATH_MESSAGE_DETAIL
import unnamed.ServiceLocator

/**
 * 消息模块的页面跳转（消息、优惠券、充电卡、积分），经 ARouter 按 MessageRoutes 的路径打开；
 * 需要登录的页面未登录时由 LoginNavigationCallback 转去登录。
 */
object MessageNavigator {

    fun startMessage(context: Context) {
        ServiceLocator.router().build(PATH_MESSAGE_DETAIL).navigation(context, LoginNavigationCallback(context))
    }

    fun startChargeCardList(context: Context) {
        ServiceLocator.router().build(PATH_CHARGE_CARD).navigation(context, LoginNavigationCallback(context))
    }

    fun startCoupon(context: Context) {
        ServiceLocator.router().build(PATH_COUPON).navigation(context, LoginNavigationCallback(context))
    }

    fun startIntegration(context: Context) {
        ServiceLocator.router().build(PATH_INTEGRATION).navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 充电卡详情
     */
    fun startChargeCardDetail(context: Context?, uuid: String?) {
        // A null context returns without navigating. uuid is put in the route even when it is
        // null.
        val ctx = context ?: return
        ServiceLocator.router().build(PATH_CHARGE_CARD_INFO)
            .withString(PARAM_CHARGE_CARD_UUID, uuid)
            .navigation(ctx, LoginNavigationCallback(ctx))
    }

}
