/*
 * Holds one row of the order list: station, operator, status code and text, energy, amount and
 * start time.
 */
package com.alrebex.sc.charge.bean

/**
 * 充电订单列表条目
 */
class ChargeOrderItemBean {
    var chargeOrderId: String? = null
    var stationName: String? = null
    var operatorName: String? = null
    var orderStatus: Int? = null
    var orderStatusDesc: String? = null
    var totalPower: Float? = null
    var deductibleMoney: Float? = null
    var startTime: Long? = null
}
