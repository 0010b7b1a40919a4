/*
 * Holds settings endpoint and page constants; USER_PRO and PRIVACY_PRO are page names appended to
 * EnvConfig.MOBILE_URL, while the account agreement URLs are full addresses opened unchanged.
 */
package com.alrebex.sc.setting

/**
 * Setting Api接口
 *
 */
object SettingApi {
    const val UPGRADE_APP = "/api/upgrade_app"
    const val USER_PRO = "ServiceAgreement.html"
    const val PRIVACY_PRO = "privacyAgreement.html"
    //账号服务协议
    const val HD_ACCOUNT_PROTOCOL_URL = "https://legal.example/legalnew/service_terms.html"
    //账号隐私协议
    const val HD_ACCOUNT_USER_SERVER_URL = "https://legal.example/legalnew/privacy_policy.html"
    const val STATION_ACCESS = "StationAccess.html"
}
