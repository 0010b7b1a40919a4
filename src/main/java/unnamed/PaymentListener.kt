/*
 * Outcome of a payment: success, cancel, failure with an error code, or a payment way that is not
 * supported. Each is told which way was used.
 */
package unnamed

/**
 * 支付结果：payWay 为发起支付的方式（2 支付宝，1 微信）。
 */
interface PaymentListener {
    fun onPaySuccess(payWay: Int?)

    fun onPayCancel(payWay: Int?)

    fun onPayFailure(payWay: Int?, errCode: Int)

    fun onPayWayNonSupport(payWay: Int?)
}
