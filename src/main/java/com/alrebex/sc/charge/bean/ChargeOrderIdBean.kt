/*
 * Identifies the order that is charging now by order id, operator and pile code, with the start
 * countdown.
 */
package com.alrebex.sc.charge.bean

/**
 * 正在充电的订单（api/chargeData/getOrderChargingByUnionId）
 */
class ChargeOrderIdBean {
    var chargeOrderId: String? = null
    var operatorId: String? = null
    var pileCode: String? = null
    // 启动充电倒计时，秒
    var chargingCountdown: Int? = null
}
