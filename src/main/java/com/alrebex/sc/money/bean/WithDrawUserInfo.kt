/*
 * Withdrawal account details; every field, including the Int status, is nullable.
 */
package com.alrebex.sc.money.bean

/**
 * 提现用户信息（微信绑定、实名）
 */
class WithDrawUserInfo {
    var withdrawalUserUuid: String? = null
    // 实名
    var name: String? = null
    // 微信昵称
    var nickname: String? = null
    var weiXinUserId: String? = null
    var status: Int? = null
}
