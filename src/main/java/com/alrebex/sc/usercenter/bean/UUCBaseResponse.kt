/*
 * Generic reply envelope; code defaults to -1, so a missing code isn't success.
 */
package com.alrebex.sc.usercenter.bean

/**
 * 用户中心的应答外壳 {"code":0,"msg":..,"result":..}，code 0 为成功
 */
class UUCBaseResponse<T> {
    var code: Int = -1
    var msg: String? = null
    var result: T? = null
}
