/*
 * Account fields are all nullable, except donationAmount, which defaults to 0.
 */
package com.hd.chargePlatform.bean

/**
 * 我的页的账户信息（api/userAccount/getChargingAccountInfo），金额为显示用的字符串
 */
class AccountBean {
    var balance: String? = null
    var couponCount: Int? = null
    var profitAmount: String? = null
    // 1 新用户，弹注册礼
    var isNewUser: Int? = null
    var donationAmount: Int = 0
}
