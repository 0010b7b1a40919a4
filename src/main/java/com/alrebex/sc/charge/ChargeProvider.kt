/*
 * Charge module entry that opens each page through ServiceLocator's router by path. startCharging
 * adds the operator id, pile code and order id as string extras. Every navigation passes a
 * LoginNavigationCallback built on the caller's context, so pages that need login go through it.
 */
package com.alrebex.sc.charge

import android.content.Context
import com.alrebex.sc.ui.moudle.provider.IChargeProvider
import unnamed.LoginNavigationCallback
import unnamed.ServiceLocator
import unnamed.chargeInfoChargeOrderIdParam
import unnamed.chargeInfoOperatorIdParam
import unnamed.chargeInfoPath
import unnamed.chargeInfoPileCodeParam
import unnamed.chargeOrderListPath
import unnamed.chargeQueryPilePath

/**
 * 充电模块对外接口：各页面经路由打开，需要登录的页面由拦截器转去登录。
 */
class ChargeProvider : IChargeProvider {

    override fun init(context: Context?) {
    }

    override fun startScan(context: Context) {
        ServiceLocator.router()
            .build(chargeQueryPilePath)
            .navigation(context, LoginNavigationCallback(context))
    }

    override fun startCharging(context: Context, operatorId: String, pileCode: String, chargeOrderId: String) {
        // The three extras are stored under the charge info parameter keys, so each path and its
        // parameter constants must stay paired with what the target page reads.
        ServiceLocator.router()
            .build(chargeInfoPath)
            .withString(chargeInfoOperatorIdParam, operatorId)
            .withString(chargeInfoPileCodeParam, pileCode)
            .withString(chargeInfoChargeOrderIdParam, chargeOrderId)
            .navigation(context, LoginNavigationCallback(context))
    }

    override fun startChargeOrderList(context: Context) {
        ServiceLocator.router()
            .build(chargeOrderListPath)
            .navigation(context, LoginNavigationCallback(context))
    }
}
