/*
 * Carries the signing parameters as a single string, sdkParams.
 */
package com.alrebex.sc.money.bean

/**
 * 支付宝信用免密签约参数
 */
class AliPaySignBean {
    var sdkParams: String? = null
}
