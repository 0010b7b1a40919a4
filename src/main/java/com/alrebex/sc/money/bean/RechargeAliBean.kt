/*
 * Holds the trade number and the order string; both stay null if absent.
 */
package com.alrebex.sc.money.bean

/**
 * 支付宝下单结果，result 为支付宝订单串
 */
class RechargeAliBean {
    var tradeNo: String? = null
    var result: String? = null
}
