/*
 * Request body that lists each chosen recharge by uuid with the amount to refund from it.
 */
package com.alrebex.sc.money.bean

/**
 * 申请退款的请求体
 */
class RefundApplyRequest {
    var bills: List<RefundApplyBean>? = null

    /**
     * 选中退款的一笔充值
     */
    class RefundApplyBean {
        var uuid: String? = null
        var refundAmount: Float? = null
    }
}
