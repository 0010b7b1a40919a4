/*
 * Login-authorisation result fields; all nullable and null until set.
 */
package com.alrebex.sc.usercenter.sdk

/**
 * 授权登录结果，交给登录回调 17 保存。
 */
class LoginAuthBean {
    var access_token: String? = null
    var union_id: String? = null
    var phoneNumber: String? = null
}
