/*
 * Contract for a third-party authorization flow, started through one onAuth call.
 */
package com.alrebex.sc.auth

/**
 *  第三方授权
 */
interface IAuth {
    fun onAuth()
}
