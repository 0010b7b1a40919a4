/*
 * Earnings summary: total profit, and the amounts already withdrawn, being withdrawn and still
 * withdrawable.
 */
package com.alrebex.sc.money.bean

/**
 * 我的收益（api/profit/getMyProfit）
 */
class EarningsBean {
    var totalProfit: Float? = null
    var accumulativeWithdrawalMoney: Float? = null
    var withdrawalingMoney: Float? = null
    var remainWithdrawalMoney: Float? = null
}
