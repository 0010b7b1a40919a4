/*
 * Full detail of one withdrawal: the amount, tax and after-tax sums, the bank fields, a numeric
 * status, an optional reason and a Long createTime.
 */
package com.alrebex.sc.money.bean

/**
 * 提现详情（api/profit/drawMoneyDetail）
 */
class WithdrawDetailBean {
    var uuid: String? = null
    var withdrawalNo: String? = null
    var amount: Float? = null
    var taxAmount: Float? = null
    var amountAfterTax: Float? = null
    var bankCode: String? = null
    var bankName: String? = null
    var bankCard: String? = null
    var status: Int? = null
    var reason: String? = null
    var createTime: Long? = null
}
