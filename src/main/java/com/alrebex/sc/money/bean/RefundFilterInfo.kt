/*
 * A page of refundable recharges with a refundAmount total; the page fields default to 1 and 0,
 * and the total defaults to 0.
 */
package com.alrebex.sc.money.bean

/**
 * 可退款的充值记录分页
 */
class RefundFilterInfo {
    var currentPage: Int = 1
    var totalPage: Int = 0
    // 可退款总额
    var refundAmount: Float = 0f
    var list: List<RechargeBean>? = null

    /**
     * 一笔可退款的充值
     */
    class RechargeBean {
        var uuid: String? = null
        var rechargeAmount: Float? = null
        var refundAmount: Float? = null
        var rechargeTime: Long? = null
    }
}
