package com.alrebex.sc.money.bean

/**
 * 充值金额档位
 */
class RechargeItemBean(
    var amount: Int? = null,
    var activityInfo: String? = null
)
