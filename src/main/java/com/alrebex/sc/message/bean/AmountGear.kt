/*
 * One recharge gear. uuid and activityUuid identify it when an order is created.
 */
package com.alrebex.sc.message.bean

/**
 * 充值送档位
 */
class AmountGear {
    var rechargeAmount: String? = null
    var remark: String? = null
    var giftMoneyImageUrl: String? = null
    var uuid: String? = null
    var activityUuid: String? = null
}
