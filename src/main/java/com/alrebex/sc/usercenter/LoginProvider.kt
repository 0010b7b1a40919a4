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
import com.alrebex.ucenter.interfaces.other.HDRConstant
import unnamed.ProviderManager
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.SpUtils
import unnamed.UUCLoginManager
import java.util.Locale
import java.util.UUID

/**
 * 登录模块对外接口：登录态来自用户中心（UUCLoginManager），登录页经路由 LOGIN_PAGE 打开。
 */
class LoginProvider : ILoginProvider {

    override fun init(context: Context?) {
    }

    override fun isLogin(): Boolean = UUCLoginManager.getInstance().isLogin()

    override fun login(context: Context, path: String, bundle: Bundle?) {
        ServiceLocator.router()
            .build(ILoginProvider.LOGIN_PAGE)
            .with(bundle)
            .withString(ILoginProvider.PARAM_TARGET_PATH, path)
            .greenChannel()
            .navigation(context)
    }

    override fun login(activity: Activity, requestCode: Int) {
        ServiceLocator.router()
            .build(ILoginProvider.LOGIN_PAGE)
            .greenChannel()
            .navigation(activity, requestCode)
    }

    override fun logout() {
        UUCLoginManager.getInstance().clear()
        ProviderManager.getInstance().appProvider?.onLogout(BaseApplication.context)
    }

    /**
     * 用户中心 SDK 随用户中心接入在此初始化；未接入时无事可做。
     */
    override fun onAppReady() {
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
            var id = SpUtils.get(BaseApplication.context, SP_NAME, KEY_TRACE_ID, "")
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString()
                SpUtils.put(BaseApplication.context, SP_NAME, KEY_TRACE_ID, id)
            }
            return id
        }

    /**
     * 个人中心头部网页由用户中心 SDK 提供；未接入时没有头部。
     */
    override fun getLoginWebView(activity: FragmentActivity?): View? = null

    override fun refreshUserInfo(context: Context?) {
    }

    /**
     * 1 为 SIT，2、4 为 UAT，其余（0、3）为生产。
     */
    override fun getUucUrl(env: Int): String = when (env) {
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
    }
}
