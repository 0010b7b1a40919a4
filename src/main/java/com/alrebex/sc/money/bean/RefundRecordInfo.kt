/*
 * A page of refund records; each record carries a numeric status together with its statusDesc
 * text, both nullable.
 */
package com.alrebex.sc.money.bean

/**
 * 退款记录分页
 */
class RefundRecordInfo {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var list: List<RefundRecordBean>? = null

    /**
     * 一条退款记录
     */
    class RefundRecordBean {
        var refundNo: String? = null
        var refundAmount: Float? = null
        var refundTime: Long? = null
        var status: Int? = null
        var statusDesc: String? = null
    }
}
