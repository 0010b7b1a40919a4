/*
 * Holds the detail of one charge order, and any field the answer lacks stays null.
 * ChargeOrderDetailHeader shows the station, status text, power and order id, and
 * ChargeOrderStatusView shows the correction status. The money fields, with startChargeSeqStat,
 * orderStatus and paymentChannelDetails, match the parameters of
 * ChargeOrderDetailPriceView.setPriceData.
 */
package com.alrebex.sc.charge.bean

/**
 * 充电订单详情（api/chargeData/getOrderHistoryDetail）
 */
class ChargeOrderDetailBean {
    var chargeOrderId: String? = null
    var startChargeSeq: String? = null
    var stationName: String? = null
    var orderStatus: Int? = null
    var startChargeSeqStat: Int? = null
    // 补差状态，无补差时为空
    var correctionStatus: Int? = null
    var chargeOrderDetailVoList: List<ChargeOrderDetailVo>? = null
    // 身份识别（点赞）信息，有值时显示点赞
    var isRecognitionDto: Any? = null
    // 1 已评价
    var commentStatus: Int? = null
    var commentScore: Int? = null
    var commentContent: String? = null
    var commentImages: ArrayList<String>? = null
    var orderStatusDesc: String? = null
    var totalPower: Float? = null
    var parkMoney: Float? = null
    var deductibleMoney: Float? = null
    var couponDiscountMoney: Float? = null
    var serviceDiscountMoney: Float? = null
    var orderElecMoney: Float? = null
    var orderServiceMoney: Float? = null
    var paymentChannelDetails: String? = null
}
