/*
 * Paged coupons. Unset fields leave currentPage at 1 and totalPage at 0.
 */
package com.alrebex.sc.message.bean

/**
 * 优惠券分页（api/recharge/actCouponUsageRecordList）
 */
class CouponBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var total: Int = 0
    var list: List<CouponItemBean>? = null
}
