/*
 * Holds the withdrawal amount beside its tax and after-tax figures as three separate nullable
 * Floats.
 */
package com.alrebex.sc.money.bean

/**
 * 提现申请信息，确认后原样提交
 */
class WithdrawBean {
    var bankCard: String? = null
    var bankName: String? = null
    var withdrawalAmount: Float? = null
    var taxAmount: Float? = null
    var amountAfterTax: Float? = null
}
