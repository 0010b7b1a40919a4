/*
 * One card purchase payment: time, channel, transaction id and price.
 */
package com.alrebex.sc.message.bean

/**
 * 电卡购买支付记录
 */
class ChargeCardPayItemBean {
    var payTime: Long? = null
    // 1 微信，2 支付宝
    var rechargeType: Int? = null
    var transactionId: String? = null
    var price: Float? = null
}
