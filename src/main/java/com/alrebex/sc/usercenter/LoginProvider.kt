/*
 * Backs the app's login interface with the user-centre SDK. Login state, token and union id are
 * read live from UUCLoginManager. login either opens the profile or stores the destination with
 * UserCenterSdkManager and routes to the user-centre login page. logout tells the user centre to
 * drop the token, then clears local state and notifies the app provider. onAppReady must run
 * before the SDK is used, because it reloads the environment URLs and then initialises the SDK
 * with them. The trace id persists in shared preferences.
 */
package com.alrebex.sc.usercenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.BaseApplication
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.moudle.provider.ILoginProvider
import com.alrebex.sc.usercenter.sdk.LoginParamBean
import com.alrebex.sc.usercenter.sdk.UserCenterSdkManager
import com.alrebex.ucenter.AppEnvConfig
import com.alrebex.ucenter.HDUCenter
import com.alrebex.ucenter.interfaces.callback.LogoutCallback
import com.alrebex.ucenter.interfaces.other.HDRConstant
import unnamed.ProviderManager
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.SpUtils
import unnamed.UUCLoginManager
import java.util.Locale
import java.util.UUID

/**
 * 登录模块对外接口：登录态来自用户中心（UUCLoginManager，由 UserCenterSdkManager 的登录回调写入），
 * 登录页是用户中心的网页（路由 LOGIN_PAGE），已登录时去个人资料页。
 */
class LoginProvider : ILoginProvider {

    override fun init(context: Context?) {
    }

    override fun isLogin(): Boolean = UUCLoginManager.getInstance().isLogin()

    /**
     * 已登录且没有要去的页面时（个人中心头部的点击）打开个人资料页；否则记下去向，打开登录页，
     * 登录成功的回调再去 path。
     */
    override fun login(context: Context, path: String, bundle: Bundle?) {
        // Only an empty path while logged in goes to the profile; any target path goes through the
        // login page even when already logged in.
        if (isLogin() && path.isEmpty()) {
            UserCenterSdkManager.getInstance().gotoProfile()
            return
        }
        // Stored before routing, so the login callback can find the destination once the page
        // reports success.
        UserCenterSdkManager.getInstance().pushLoginParam(LoginParamBean(path, bundle))
        ServiceLocator.router()
            .build(ILoginProvider.LOGIN_PAGE)
            .with(bundle)
            .withString(ILoginProvider.PARAM_TARGET_PATH, path)
            .withInt(PARAM_PAGE_TYPE, LOGIN_PAGE_TYPE)
            .greenChannel()
            .navigation(context)
    }

    override fun login(activity: Activity, requestCode: Int) {
        UserCenterSdkManager.getInstance().gotoProfileForResult(activity, requestCode)
    }

    /**
     * 通知用户中心作废 token（不等回答），再清掉本地登录态。
     */
    override fun logout() {
        val token = accessToken
        // The remote call happens only with SDK tools present and a non-empty token. The local
        // clear and app-provider notice below always run.
        if (HDUCenter.getHDTools() != null && token.isNotEmpty()) {
            HDUCenter.getHDTools().logout(token, unionId, LogoutCallback { _, _ -> })
            HDUCenter.getHDAuth().updateLoginState(false)
        }
        UUCLoginManager.getInstance().clear()
        ProviderManager.getInstance().appProvider?.onLogout(BaseApplication.context)
    }

    /**
     * 用户中心 SDK 初始化，用当前环境（及 sc.env.baseUrl）的配置。
     */
    override fun onAppReady() {
        // Reloaded first, so init reads the server the current sc.env.baseUrl names.
        AppEnvConfig.reload()
        UserCenterSdkManager.getInstance().init(BaseApplication.context, EnvConfig.getCurrentEnv())
    }

    override fun getProfile(callback: ResponseCallback<String>) {
        HttpManager.request(LoginApi.GET_PROFILE)
            .addParam("access_token", accessToken)
            .addParam("union_id", unionId)
            .enqueue(callback)
    }

    /**
     * 用户中心接口（资料、退出、刷新 token）要带签名。
     */
    override fun needLogin(url: String): Boolean {
        // Substring match on the lowercased URL, so any URL containing one of the three endpoint
        // paths counts.
        val lower = url.toLowerCase(Locale.getDefault())
        return listOf(LoginApi.GET_PROFILE, LoginApi.UUC_LOGOUT, LoginApi.UUC_REFRESH_TOKEN).any { lower.contains(it) }
    }

    override val appId: String
        get() = APP_ID

    override val appKey: String
        get() = if (EnvConfig.getCurrentEnv() == 0 || EnvConfig.getCurrentEnv() == 3) "<PROD_APP_KEY>" else "<TEST_APP_KEY>"

    override val accessToken: String
        get() = UUCLoginManager.getInstance().getToken()

    override val unionId: String
        get() = UUCLoginManager.getInstance().getUnionId()

    override val token: String
        get() = UUCLoginManager.getInstance().getToken()

    /**
     * 每台设备一个，首次取时生成并保存。
     */
    override val traceId: String
        get() {
            // The empty default marks "never stored"; a UUID is made and saved, and later reads
            // return the same value.
            var id = SpUtils.get(BaseApplication.context, SP_NAME, KEY_TRACE_ID, "")
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString()
                SpUtils.put(BaseApplication.context, SP_NAME, KEY_TRACE_ID, id)
            }
            return id
        }

    /**
     * 个人中心头部：用户中心的头部网页。
     */
    override fun getLoginWebView(activity: FragmentActivity?): View? =
        UserCenterSdkManager.getInstance().getHeaderWebView(activity)

    override fun refreshUserInfo(context: Context?) {
        UserCenterSdkManager.getInstance().reloadHeaderWebView(context)
    }

    /**
     * 1 为 SIT，2、4 为 UAT，其余（0、3）为生产。
     */
    override fun getUucUrl(env: Int): String = when (env) {
        // Unknown environment values fall through to the production URL.
        1 -> HDRConstant.USERCENTER_LOGIN_TEST_URL_HTTPS
        2, 4 -> HDRConstant.USERCENTER_LOGIN_UAT_URL_HTTPS
        else -> HDRConstant.USERCENTER_LOGIN_URL_HTTPS
    }

    override fun release() {
    }

    companion object {
        private const val APP_ID = "100020"
        private const val SP_NAME = "sc_uuc_login"
        private const val KEY_TRACE_ID = "trace_id"

        /** 用户中心页面的页型：0 个人资料，1 登录（ProfilePage 读的 extra）。 */
        private const val PARAM_PAGE_TYPE = "profile_pageType"
        private const val LOGIN_PAGE_TYPE = 1
    }
}
