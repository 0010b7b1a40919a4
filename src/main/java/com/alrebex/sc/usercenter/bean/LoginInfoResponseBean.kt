/*
 * Fields of a user-centre login reply; any may be null when absent.
 */
package com.alrebex.sc.usercenter.bean

/**
 * 用户中心登录信息
 */
class LoginInfoResponseBean {
    var access_token: String? = null
    var union_id: String? = null
    var phone: String? = null
}
