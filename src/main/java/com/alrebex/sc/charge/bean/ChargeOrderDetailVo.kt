/*
 * Holds one billing period: its start and end times, its energy, and the unit price and amount for
 * both electricity and service.
 */
package com.alrebex.sc.charge.bean

/**
 * 订单详情中的一个计费时段
 */
class ChargeOrderDetailVo {
    var detailStartTimeDate: Long? = null
    var detailEndTimeDate: Long? = null
    var detailPower: Float? = null
    var elecPrice: Float? = null
    var detailElecMoney: Float? = null
    var servicePrice: Float? = null
    var detailServiceMoney: Float? = null
}
