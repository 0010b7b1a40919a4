/*
 * One coupon as ready-to-show texts plus a count, all null until filled in.
 */
package com.alrebex.sc.charge.bean

/**
 * 充电领好礼中的一张优惠券
 */
class ChargeCouponItemBean {
    var preferentialContentText: String? = null
    var usingThresholdText: String? = null
    var couponAlias: String? = null
    var expireTimeText: String? = null
    var count: Int? = null
}
