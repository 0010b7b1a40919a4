/*
 * Coupons handed out for charging; the list is null when absent.
 */
package com.alrebex.sc.charge.bean

/**
 * 充电领好礼结果
 */
class ChargeCouponBean {
    var coupons: List<ChargeCouponItemBean>? = null
}
