/*
 * Holds the request paths and page names that the modules use, grouped by module in the comments.
 * Most entries are relative API paths with no leading slash. A few name HTML pages, and one is a
 * full https address.
 */
package com.hd.chargePlatform

/**
 * @desc： 声明每个模块需要访问的接口地址
 */
object AppHostApi {

    /*账户模块*/
    const val ACCOUNT_INFO = "api/userAccount/getChargingAccountInfo"
    const val RED_POINT = "api/serviceNotice/countUnRead"

    const val USER_ACTIVE_RECORD = "api/userAccount/saveUserActiveRecord"
    const val DEVICE_ACTIVE_RECORD = "api/userAccount/saveDeviceActiveRecord"
    const val INVITE_ACTIVITY_INFO = "api/userAccount/getActivityInfo"

    /**
     * This is the only entry with a scheme and host; every other value here is relative.
     */
    const val HD_ACCOUNT_PROTOCOL_URL = "https://legal.example/legalnew/privacy_policy.html"
    const val PRIVACY_PRO = "privacyAgreement.html"
    /**
     * The value ends in an empty activityNo query parameter, so callers append the activity number
     * directly to it.
     */
    const val INVITE_REGISTER = "RegisterInvitationArgon.html?activityNo="

    // 首页相关的接口
    const val HOME_AD_LIST = "api/advertisingProgram/queryHomePageAdList"

    const val REPORT_HOME_AD = "api/advertisingProgram/getHomePageAd"

    /**
     * 充电订单详情
     */
    const val GER_ORDER_ID = "api/chargeData/getOrderChargingByUnionId"

    /**
     * 获取优惠卷
     */
    const val GET_AVAILABLE_COUPON = "api/userAccount/getAvailableCoupon"

    /**
     * 是否有优惠接口
     */
    const val COUPON_AD = "api/userAccount/getPreferentialFlag"

    /**
     * 是否已有待付款订单
     */
    const val QUERY_UNSETTLE_ORDER = "api/chargeData/checkExistUnsettleOrder"

    /**
     * This is a page name rather than an API path, like PRIVACY_PRO and INVITATION_LIST.
     */
    const val STATION_ACCESS = "StationAccess.html"

    const val ACTIVITY_TIPS = "api/actActivityInfo/getOpenAppActivityResult"

    const val INVITATION_LIST = "MyInvitation.html"
}
