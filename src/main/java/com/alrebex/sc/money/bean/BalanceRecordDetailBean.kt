/*
 * One wallet change, with recharge, consume and refund fields side by side; changeType picks which
 * group applies. changeType is a @JvmField with an explicit getter. changeDesc is private and has
 * only a getter.
 */
package com.alrebex.sc.money.bean

import java.util.Locale
import kotlin.math.abs

/**
 * 余额明细详情（api/recharge/queryUserWalletDetail）
 */
class BalanceRecordDetailBean {
    // 1 充值，2 消费，其他退款
    @JvmField
    var changeType: Int? = null
    private var changeDesc: String? = null
    // 变动金额，收入为正，支出为负
    var changeAmount: Float? = null
    var rechargeTime: Long? = null
    var rechargeType: Int? = null
    var tradeNo: String? = null
    var transactionId: String? = null
    var consumeTime: Long? = null
    var consumeType: Int? = null
    var stationName: String? = null
    var orderNo: String? = null
    var refundTime: Long? = null
    var refundType: Int? = null
    var refundNo: String? = null

    fun getChangeType(): Int? = changeType

    fun getChangeDesc(): String? = changeDesc

    /**
     * 带符号的两位小数金额，如 +10.00、-3.50
     */
    fun getChangeAmountString(): String {
        val amount = changeAmount ?: 0f
        // The sign comes from the unrounded value: -3.5 gives -3.50, null or 0 gives +0.00, and
        // -0.001 gives -0.00. Locale.CHINA keeps '.' as the decimal point.
        return (if (amount < 0) "-" else "+") + String.format(Locale.CHINA, "%.2f", abs(amount))
    }
}
