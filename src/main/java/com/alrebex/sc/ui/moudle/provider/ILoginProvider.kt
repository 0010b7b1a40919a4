/*
 * Contract of the user-centre module, obtained by LOGIN_PROVIDER. It covers login state and
 * sign-in, the ids and tokens it exposes, the profile, and the personal-centre header view. The
 * sign-in page is opened at LOGIN_PAGE, with PARAM_TARGET_PATH carrying the page to open
 * afterwards.
 */
package com.alrebex.sc.ui.moudle.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import unnamed.ResponseCallback

interface ILoginProvider : IBaseProvider {
    fun isLogin(): Boolean

    /**
     * 去登录；登录成功后打开 path（为空时不跳转），bundle 为它的参数。
     */
    fun login(context: Context, path: String = "", bundle: Bundle? = null)

    /**
     * 去登录，结果经 requestCode 回到 activity。
     */
    fun login(activity: Activity, requestCode: Int)

    fun logout()

    /**
     * HTTP 已就绪（ScApplication 建好客户端后调用）。
     */
    fun onAppReady()

    /**
     * 用户中心资料（原始 JSON，result 里有 avatar、nickname、phone）。
     */
    fun getProfile(callback: ResponseCallback<String>)

    /**
     * 该接口地址是否需要登录签名。
     */
    fun needLogin(url: String): Boolean

    /**
     * Exposed as properties, so callers read them on each use rather than through a setter or
     * callback.
     */
    val appId: String
    val appKey: String
    val accessToken: String
    val unionId: String
    val token: String
    val traceId: String

    /**
     * 个人中心头部（用户中心网页）。
     */
    fun getLoginWebView(activity: FragmentActivity?): View?

    fun refreshUserInfo(context: Context?)

    /**
     * 环境 env（EnvConfig 的序号）下用户中心的登录页地址。
     */
    fun getUucUrl(env: Int): String

    fun release()

    companion object {
        // ARouter path used to obtain the login provider.
        const val LOGIN_PROVIDER = "/usercenter/provider"

        // Route of the user-centre sign-in page; extras carry the route to open after sign-in.
        const val LOGIN_PAGE = "/usercenter/login"
        // Extra key for the route to open after a successful sign-in; as with login, an empty path
        // opens nothing.
        const val PARAM_TARGET_PATH = "param_target_path"
    }
}
