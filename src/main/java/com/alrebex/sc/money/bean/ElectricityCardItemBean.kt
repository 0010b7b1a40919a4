/*
 * Describes one card offer in which every field is nullable; faceValue, price and discountAmount
 * are separate Float amounts with no derived relation here.
 */
package com.alrebex.sc.money.bean

/**
 * 电卡（以 JSON 字符串经路由传入购买页；优惠中心的 ChargeCardBean 即此类）
 */
class ElectricityCardItemBean {
    var uuid: String? = null
    var activityUuid: String? = null
    var templateName: String? = null
    var cardImageUrl: String? = null
    // 面值
    var faceValue: Float? = null
    var price: Float? = null
    var discountAmount: Float? = null
    // 1 服务费，2 电费，3 全部
    var usableRange: Int? = null
    var usableRegion: String? = null
}
