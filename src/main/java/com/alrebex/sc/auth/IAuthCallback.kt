/*
 * Single callback through which an authorisation flow hands back its result.
 */
package com.alrebex.sc.auth

/**
 * 第三方授权的结果：成功时 code 为授权码，失败时 code 为空、message 说明原因。
 */
interface IAuthCallback {
    fun onAuthResult(code: String?, message: String?)
}
