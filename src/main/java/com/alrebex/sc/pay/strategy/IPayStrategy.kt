/*
 * Implementations report their outcome through the callback given at construction.
 */
package com.alrebex.sc.pay.strategy

/**
 * 一种第三方支付方式：发起支付，或签约代扣。
 */
interface IPayStrategy {
    fun doPay()

    fun doSign()
}
