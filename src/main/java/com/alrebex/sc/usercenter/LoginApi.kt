/*
 * Relative endpoint paths for the user profile, logout and token refresh calls, all built on the
 * shared v1/user/ prefix.
 */
package com.alrebex.sc.usercenter

object LoginApi {

    private const val BASE_URL = "v1/user/"
    /**
     * 接口-获取用户信息
     */
    const val GET_PROFILE = "${BASE_URL}get_profile"
    /**
     * 接口-退出登录
     */
    const val UUC_LOGOUT = "${BASE_URL}logout"
    /**
     * 接口-刷新 access_token
     */
    const val UUC_REFRESH_TOKEN = "${BASE_URL}refresh_token"
}
