/*
 * Holds string constants for the message module: server endpoints with the api/ prefix, which are
 * relative paths without a host, and HTML page names.
 */
package com.alrebex.sc.message

object MessageApi {
    /**
     * 服务消息列表
     */
    const val SERVICE_MESSAGE_LIST = "api/serviceNotice/queryPage"
    /**
     * 广告活动
     */
    const val SPECIAL_OFFER = "api/advertisingProgram/queryAdvertisPrograms"
    /**
     * 特惠中心
     */
    const val PREFERENTIAL_CENTER = "api/preferential/preferentialCenter"
    /**
     * 我的优惠券列表
     */
    const val COUPON_LIST = "api/recharge/actCouponUsageRecordList"
    /**
     * 充电卡列表
     */
    const val CHARGE_CARD_LIST = "api/userChargingCard/cardList"
    /**
     * 充电卡详情
     */
    const val CHARGE_CARD_INFO = "api/userChargingCard/cardDetail"

    const val INTEGRATION_LIST = "api/userPoints/list"

    /**
     * These two are HTML file names, not api/ endpoints.
     */
    const val VOUCHERRULES = "VoucherRules.html"

    const val CHARGE_CARD_USAGE_RULES = "ElectricCardUsageRules.html"

}
