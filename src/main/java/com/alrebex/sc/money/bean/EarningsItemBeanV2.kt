/*
 * One coupon entry with all fields nullable; receiveTime and expireTime are Long values and amount
 * is a Float.
 */
package com.alrebex.sc.money.bean

/**
 * 收益券（将过期 / 已过期）
 */
class EarningsItemBeanV2 {
    var invitedPhone: String? = null
    var receiveTime: Long? = null
    var expireTime: Long? = null
    var orderNo: String? = null
    var amount: Float? = null
}
