/*
 * Holds one app id in memory: register overwrites it, and getWxAppId returns the last value
 * registered.
 */
package com.alrebex.sc.auth

/**
 * 微信开放平台的应用 id：授权前登记，授权时取用。
 */
object WxSdk {
    private var appId: String = ""

    fun register(appId: String) {
        this.appId = appId
    }

    fun getWxAppId(): String = appId
}
