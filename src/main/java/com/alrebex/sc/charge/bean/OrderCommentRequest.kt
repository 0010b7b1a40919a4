package com.alrebex.sc.charge.bean

/**
 * 订单评价的请求体
 */
class OrderCommentRequest(
    var chargeOrderId: String,
    var startChargeSeq: String,
    var score: String,
    var content: String,
    var imageUrlList: List<String?>?
)
