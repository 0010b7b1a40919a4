/*
 * One activity row: a name, a type, and either cards or amount gears.
 */
package com.alrebex.sc.message.bean

/**
 * 优惠中心的一项活动，含充值档位和电卡
 */
class ActivityBean {
    var activityName: String? = null
    var activityType: Int? = null
    var amountGears: List<AmountGear>? = null
    var chargeCards: List<ChargeCardBean>? = null
}
