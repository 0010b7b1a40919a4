package com.alrebex.sc.money.bean

/**
 * 银行卡
 */
class BankCardBean(
    var bankCard: String? = null,
    // 身份证号
    var idenNum: String? = null,
    // 持卡人姓名
    var userName: String? = null,
    var phone: String? = null
)
