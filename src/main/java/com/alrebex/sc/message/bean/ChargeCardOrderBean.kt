/*
 * One use of a card: amount, charge sequence and time.
 */
package com.alrebex.sc.message.bean

/**
 * 电卡消费记录
 */
class ChargeCardOrderBean {
    var amount: Float? = null
    var startChargeSeq: String? = null
    var createTime: Long? = null
}
