/*
 * Reads three keys from the raw map; a null map or a missing key leaves that field null.
 */
package com.alrebex.sc.pay.model

/**
 * 支付宝 payV2 返回的结果表。
 */
class PayResult(rawResult: Map<String?, String?>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
