/*
 * One coupon. It is Serializable so that it can travel in an Intent or Bundle. Dates stay as
 * strings, while failReason is an Int.
 */
package com.alrebex.sc.message.bean

import java.io.Serializable

/**
 * 优惠券，点击后带到详情页
 */
class CouponItemBean : Serializable {
    var couponAlias: String? = null
    // 面额
    var preferentialContent: Float? = null
    var useCondition: String? = null
    var useThreshold: String? = null
    // 1 服务费，2 电费，3 全部
    var usableRange: Int? = null
    // 可用城市，空为全国
    var usableRegion: List<String>? = null
    var formatSource: String? = null
    var drawTime: String? = null
    var entryIntoForceTime: String? = null
    var endTime: String? = null
    // 1、4 未使用，2 已使用，3 已失效
    var status: Int? = null
    var usedTime: String? = null
    var orderNo: String? = null
    var failReason: Int? = null
}
