/*
 * Activity outcome: total amount, message text and activity type.
 */
package com.alrebex.sc.money.bean

/**
 * 充值后参与的活动（api/actActivityInfo/getChargeOrderAct）
 */
class ChargeActivityBean {
    var totalAmount: Float? = null
    var message: String? = null
    var activityType: Int? = null
}
