/*
 * Holds the trade number and a string-to-string parameter map, both nullable.
 */
package com.alrebex.sc.money.bean

/**
 * 微信下单结果，result 为微信支付参数，原样转成 JSON 交给支付
 */
class RechargeWxBean {
    var tradeNo: String? = null
    var result: Map<String, String>? = null
}
