/*
 * One profit entry with every field nullable; profitTime is a Long and profit a Float amount.
 */
package com.alrebex.sc.money.bean

/**
 * 收益明细
 */
class EarningsItemBean {
    var profitTitle: String? = null
    // 1 订单收益
    var profitType: Int? = null
    var orderNo: String? = null
    var profitSource: String? = null
    var profitTime: Long? = null
    var profit: Float? = null
}
