/*
 * Account balances split into cash, gift and card parts, plus a credit pay limit and status Ints.
 */
package com.alrebex.sc.money.bean

/**
 * 充电账户（api/userAccount/getChargingAccountInfo）
 */
class AccountBean {
    var balance: Float? = null
    // 赠送余额
    var grantsBalance: Float? = null
    // 电卡余额
    var chaCardBalance: Float? = null
    // 信用支付额度
    var xyzfLimit: Float? = null
    var xyzfStatus: Int? = null
    // 1 信用支付不可用
    var xyzfDisabled: Int? = null
    var payType: Int? = null
}
