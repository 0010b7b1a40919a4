/*
 * One withdrawal row with a nullable amount, bank fields, a Long createTime and an optional reason
 * beside its status.
 */
package com.alrebex.sc.money.bean

/**
 * 提现记录
 */
class WithdrawRecordBean {
    var uuid: String? = null
    var withdrawalNo: String? = null
    var amount: Float? = null
    // WECHATPAY 为微信
    var bankCode: String? = null
    var bankName: String? = null
    var createTime: Long? = null
    // 1-4 处理中，5 完成，6、7 失败
    var status: Int? = null
    var reason: String? = null
}
