/*
 * Nullable coupon name and discount, both kept as strings.
 */
package com.hd.chargePlatform.bean

/**
 * 可用优惠券
 */
class AvailableCouponBean {
    var couponName: String? = null
    var discount: String? = null
}
