/*
 * Card detail: state, validity, region, the orders paid with the card, and its purchase payment.
 * The payment fields mirror ChargeCardPayItemBean.
 */
package com.alrebex.sc.message.bean

/**
 * 电卡详情，含消费记录和购买支付信息
 */
class ChargeCardInfoBean {
    var balance: Float? = null
    var faceValue: Float? = null
    // 1 服务费，2 电费，3 全部
    var usableRange: Int? = null
    // 2 使用中，3 已用完，4 已过期
    var cardStatus: Int? = null
    var validityDate: String? = null
    var templateName: String? = null
    var usableRegion: String? = null
    var cardOrderPoList: List<ChargeCardOrderBean>? = null
    var payTime: Long? = null
    // 1 微信，2 支付宝
    var rechargeType: Int? = null
    var transactionId: String? = null
    var price: Float? = null
}
