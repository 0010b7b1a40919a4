/*
 * Connects the app to the HDUCenter user-center SDK. init picks the config, key and project id for
 * an integer env, registers two protocol links and installs one login callback that routes integer
 * codes to token storage, provider refreshes, post-login navigation, header height and VIP auth.
 * Callers push a LoginParamBean before a login so that the success code can pop it and route to
 * the requested page. Reloads act on the HeaderWebView that getHeaderWebView last cached. Profile,
 * auth and VIP pages get the token and union id read from UUCLoginManager at each call, and one
 * shared instance is reached through getInstance.
 */
package com.alrebex.sc.usercenter.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.usercenter.R
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean
import com.alrebex.ucenter.ActivityHelper
import com.alrebex.ucenter.AppEnvConfig
import com.alrebex.ucenter.HDUCenter
import com.alrebex.ucenter.HDUCenterConfig
import com.alrebex.ucenter.Logger
import com.alrebex.ucenter.bean.CheckAuthParams
import com.alrebex.ucenter.dsbridge.HeaderWebView
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback
import com.alrebex.ucenter.interfaces.callback.LoginCallback
import unnamed.DensityUtils
import unnamed.NetworkUtils
import unnamed.ProviderManager
import unnamed.UUCLoginManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Stack

/**
 * hd sdk 管理类。
 */
class UserCenterSdkManager {

    /**
     * Set only by getHeaderWebView and cleared by clearHeaderWebView; while it is null,
     * reloadHeaderWebView does nothing.
     */
    private var headerWebView: HeaderWebView? = null
    /**
     * Stored by init; before init runs, refreshHeaderWebView passes null and returns without
     * reloading.
     */
    private var context: Context? = null
    private val envConfigs: SparseArray<AppEnvConfig> = SparseArray()
    private val appKeys: SparseArray<String> = SparseArray()
    private val projectIds: SparseArray<String> = SparseArray()
    /**
     * Last in, first out: when login requests are nested, the most recent push is paired with the
     * next login-success code.
     */
    private val loginParamStack: Stack<LoginParamBean> = Stack()

    /**
     * The three tables share the same env keys. Env 0 and 3 get the prod config and project
     * "10038", env 1 gets sit and "10031", and env 2 and 4 get uat and "10006".
     */
    init {
        envConfigs.put(0, AppEnvConfig.prodConfig)
        envConfigs.put(1, AppEnvConfig.sitConfig)
        envConfigs.put(3, AppEnvConfig.prodConfig)
        envConfigs.put(2, AppEnvConfig.uatConfig)
        envConfigs.put(4, AppEnvConfig.uatConfig)

        appKeys.put(0, "<PROD_APP_KEY>")
        appKeys.put(1, "<TEST_APP_KEY>")
        appKeys.put(3, "<PROD_APP_KEY>")
        appKeys.put(2, "<TEST_APP_KEY>")
        appKeys.put(4, "<TEST_APP_KEY>")

        projectIds.put(0, "10038")
        projectIds.put(1, "10031")
        projectIds.put(3, "10038")
        projectIds.put(2, "10006")
        projectIds.put(4, "10006")
    }

    /**
     * Must run before the other methods, since it stores the context, initialises HDUCenter and
     * registers the login callback. For example, env 3 uses prod config, key and project id, yet
     * still turns on debug because it is not 0.
     */
    fun init(context: Context, env: Int) {
        cn.alrebex.it.logger.Logger.debug(TAG, "init env is " + env)
        this.context = context
        EnvConfig.reSetEnv(env)
        val protocolList = JSONArray()
        val H5_URL = EnvConfig.getMobileUrl()
        // Each entry is a title/url pair built by packProtocol. The page name is appended to the
        // mobile URL with no separator added.
        protocolList.put(packProtocol(context.getString(R.string.login_user_protocol_2_sdk), H5_URL + SERVICE_AGREEMENT_PAGE))
        protocolList.put(packProtocol(context.getString(R.string.login_privacy_protocol_2_sdk), H5_URL + PRIVACY_AGREEMENT_PAGE))
        var channelCode = CHANNEL_CODE
        // An env missing from the tables falls back to the prod key, project "10038" and prod
        // config, so an unknown value behaves like env 0 apart from debug mode.
        HDUCenter.init(HDUCenterConfig(APP_ID.toString(),
                appKeys.get(env, "<PROD_APP_KEY>"),
                projectIds.get(env, "10038"),
                channelCode,
                context,
                envConfigs.get(env, AppEnvConfig.prodConfig),
                protocolList
        ))
        if (env != 0) {
            HDUCenter.setDebug()
        }
        // One callback serves every event. Codes not listed in the when below are ignored.
        HDUCenter.setLoginCallback(object : LoginCallback {
            override fun onLoginCallback(code: Int, data: String?) {
                cn.alrebex.it.logger.Logger.debug(TAG, "HDUCenter login callback code is $code, data is $data")
                when (code) {
                    REFRESH_CODE -> {
                        refreshProviders(context)
                    }
                    UPDATE_TOKEN_CODE -> {
                        saveAccessToken(data!!)
                    }
                    LOGIN_SUCCESS_CODE -> {
                        // Runs even when no parameters were pushed, in which case it yields null
                        // and the success path opens the default page with an empty page name.
                        val b = popLoginParam()
                        cn.alrebex.it.logger.Logger.debug(TAG, "HDUCenter login stack size is ${loginParamStack.size}")
                        // A success code alone does not decide the route. The stored login state
                        // is checked, so a code that arrives while logged out takes the error
                        // path.
                        if (isLogin()) {
                            onBack4LoginSuccess(context, b)
                        } else {
                            onBack4LoginError(context, b)
                        }
                        // Reloads with the token and union id just saved, so that the cached
                        // header shows the new account.
                        refreshHeaderWebView()
                    }
                    LOGIN_INFO_CODE -> {
                        if (data != null) {
                            saveLoginInfo(data)
                        }
                    }
                    GOTO_LOGIN_CODE -> {
                        ProviderManager.getInstance().loginProvider?.login(context)
                    }
                    RELOAD_HEADER_CODE -> {
                        reloadHeaderWebView(context)
                    }
                    HEADER_HEIGHT_CODE -> {
                        updateHeaderHeight(data!!)
                    }
                    VIP_AUTH_CODE -> {
                        gotoVipAuth(context, data!!)
                    }
                }
            }
        })
    }

    /**
     * optString gives an empty string when "access_token" is absent, and that empty value is still
     * saved.
     */
    private fun saveAccessToken(json: String) {
        val jsonObject = JSONObject(json)
        val token = jsonObject.optString("access_token")
        UUCLoginManager.getInstance().saveAccessToken(token)
    }

    /**
     * Posts to the main looper, so the three provider refreshes run on the main thread whichever
     * thread delivered the callback.
     */
    private fun refreshProviders(context: Context) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            ProviderManager.getInstance().stationMapProvider?.refresh()
            ProviderManager.getInstance().loginProvider?.refreshUserInfo(context)
            ProviderManager.getInstance().appProvider?.refreshData(context)
        }
    }

    /**
     *  获取HeaderWebView实例。
     */
    fun getHeaderWebView(activity: FragmentActivity?): HeaderWebView? {
        if (activity == null) {
            return null
        }
        headerWebView = HDUCenter.getProfile().getWebView(UUCLoginManager.getInstance().getToken(), UUCLoginManager.getInstance().getUnionId(), activity)
        return headerWebView!!
    }

    /**
     *  清除HeaderWebView实例缓存。
     */
    fun clearHeaderWebView() {
        headerWebView = null
    }

    /**
     *  刷新HeaderWebView内容。
     */
    fun refreshHeaderWebView() {
        reloadHeaderWebView(context)
    }

    /**
     * Does nothing without a context, without a network, or when no header view is cached.
     */
    fun reloadHeaderWebView(context: Context?) {
        if (context == null) {
            return
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (headerWebView != null) {
                HDUCenter.getProfile().reloadWebView(UUCLoginManager.getInstance().getToken(),
                        UUCLoginManager.getInstance().getUnionId(), headerWebView)
            }
        }
    }

    /**
     * Logged-in users have their token checked first. A valid token closes the caller through
     * finish and opens the auth page, while an expired token or a logged-out user is sent to the
     * profile page for a result. hideLoading always follows showLoading when the check answers.
     */
    fun gotoAuth(activity: Activity, appId: String, requestCode: Int, listener: AuthFlowListener?) {
        if (isLogin()) {
            val token = UUCLoginManager.getInstance().getToken()
            val unionId = UUCLoginManager.getInstance().getUnionId()
            val userPhone = UUCLoginManager.getInstance().getUserPhone()
            listener?.showLoading()
            HDUCenter.getHDTools().checkTokenExpired(token, unionId, object : CheckTokenCallback {
                override fun onResult(isValid: Boolean) {
                    listener?.hideLoading()
                    if (isValid) {
                        listener?.finish()
                        HDUCenter.getHDAuth().startAuthPage(appId,
                                token,
                                unionId,
                                userPhone,
                                "")
                    } else {
                        gotoProfileForResult(activity, requestCode)
                    }
                }

            })
        } else {
            gotoProfileForResult(activity, requestCode)
        }
    }

    fun gotoProfile() {
        startProfilePage2(0)
    }

    fun gotoBigVip() {
        startProfilePage2(1)
    }

    /**
     * Reads the token and union id fresh on each call, so it reflects whatever UUCLoginManager
     * holds at that moment.
     */
    fun gotoProfileForResult(activity: Activity, requestCode: Int) {
        val token = UUCLoginManager.getInstance().getToken()
        val unionId = UUCLoginManager.getInstance().getUnionId()
        HDUCenter.getProfile().startProfilePageForResult(token, unionId, 1, activity, requestCode)
    }

    fun checkAuthCode2(authCode: String?, unionId: String?, callback: CheckAuthCallback) {
        HDUCenter.getHDTools().checkAuthCode(callback, CheckAuthParams(authCode, unionId))
    }

    /**
     * Call before starting a login. The matching pop happens only when LOGIN_SUCCESS_CODE arrives.
     */
    fun pushLoginParam(paramBean: LoginParamBean) {
        loginParamStack.push(paramBean)
    }

    private fun popLoginParam(): LoginParamBean? {
        if (!loginParamStack.isEmpty()) {
            return loginParamStack.pop()
        }
        return null
    }

    /**
     * Shared by gotoProfile (type 0) and gotoBigVip (type 1), which differ only in this argument.
     */
    private fun startProfilePage2(type: Int) {
        val token = UUCLoginManager.getInstance().getToken()
        val unionId = UUCLoginManager.getInstance().getUnionId()
        HDUCenter.getProfile().startProfilePage(token, unionId, type)
    }

    private fun isLogin(): Boolean {
        return UUCLoginManager.getInstance().isLogin()
    }

    /**
     * Codes matched in the login callback inside init. TAG is also used by the logging in this
     * class.
     */
    companion object SdkInstanceHolder {
        const val TAG = "HDSDKManager"

        const val APP_ID = 100020
        const val REFRESH_CODE = 11
        const val UPDATE_TOKEN_CODE = 18
        const val LOGIN_SUCCESS_CODE = 16
        const val LOGIN_INFO_CODE = 17
        const val GOTO_LOGIN_CODE = 19
        const val RELOAD_HEADER_CODE = 20
        const val HEADER_HEIGHT_CODE = 23
        const val VIP_AUTH_CODE = 24
        private const val SERVICE_AGREEMENT_PAGE = "ServiceAgreement.html"
        private const val PRIVACY_AGREEMENT_PAGE = "privacyAgreement.html"
        private const val CHANNEL_CODE = "h5Chdi"

        /**
         * Double-checked locking: the volatile field makes the first instance visible to other
         * threads, and the inner null check makes sure only one is built. The getter never returns
         * null, so the non-null assertion in getInstance always holds.
         */
        @Volatile
        @get:JvmName("instanceOrNull")
        private var instance: UserCenterSdkManager? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = UserCenterSdkManager()
                        }
                    }
                }
                return field
            }

        fun getInstance(): UserCenterSdkManager {
            return instance!!
        }
    }

    /**
     * Missing keys become empty strings. The union id and token go to saveLoginInfo, and the phone
     * number is saved separately.
     */
    private fun saveLoginInfo(json: String) {
        val jsonObject = JSONObject(json)
        val bean = LoginInfoResponseBean()
        bean.union_id = jsonObject.optString("union_id")
        bean.access_token = jsonObject.optString("access_token")
        UUCLoginManager.getInstance().saveLoginInfo(bean)
        val phone = jsonObject.optString("phoneNumber")
        UUCLoginManager.getInstance().savePhone(phone)
    }

    private fun packProtocol(title: String, url: String): JSONObject {
        val obj = JSONObject()
        obj.put("title", title)
        obj.put("url", url)
        return obj
    }

    /**
     * With parameters, the stored page and bundle are reported and the main screen is opened if
     * isNeedHome is set. Without them, an empty page name and a null bundle are reported. In both
     * cases the station list is refreshed for the changed login.
     */
    private fun onBack4LoginSuccess(context: Context, paramBean: LoginParamBean?) {
        if (paramBean != null) {
            ProviderManager.getInstance().appProvider?.onLoginSuccess(context, paramBean.page, paramBean.bundle, UUCLoginManager.getInstance().getUserPhone())
            if (paramBean.isNeedHome) {
                ProviderManager.getInstance().appProvider?.startMain(context)
            }
        } else {
            ProviderManager.getInstance().appProvider?.onLoginSuccess(context, "", null, UUCLoginManager.getInstance().getUserPhone())
        }
        ProviderManager.getInstance().stationMapProvider?.refreshStationList4LoginChanged()
    }

    /**
     * On failure the only effect is opening the main screen, and only when the pending request
     * asked for it.
     */
    private fun onBack4LoginError(context: Context, paramBean: LoginParamBean?) {
        if (paramBean != null && paramBean.isNeedHome) {
            ProviderManager.getInstance().appProvider?.startMain(context)
        }
    }

    /**
     * Opens the VIP page only after an auth code is fetched. A missing "url" throws JSONException
     * and is caught, while an empty url, or an empty auth code, ends the flow with no page opened.
     */
    private fun gotoVipAuth(context: Context, data: String) {
        val density = DensityUtils.getDensity(HDUCenter.getConfig().context)
        try {
            val jsonObject = JSONObject(data)
            val authUrl = jsonObject.getString("url")
            if (!TextUtils.isEmpty(authUrl)) {
                // Converts the status bar height from pixels to dp. For example, 66 px at density
                // 2.75 gives 24.0, which reaches the URL as "24.0".
                val statusBarHeight = (ActivityHelper.getStatusBarHeight(HDUCenter.getConfig().context) / density)

                //获取Token和unionId信息
                val unionId = UUCLoginManager.getInstance().getUnionId()
                val token = UUCLoginManager.getInstance().getToken()

                //请求接口获得AuthCode
                val authCallback = object : GetAuthCodeCallback {
                    override fun onResult(code: Int, authCode: String?) {
                        //拿到Code后才需要进行跳转
                        if (!TextUtils.isEmpty(authCode)) {
                            // The parameters are joined with "&", so authUrl is expected to
                            // already carry a query string.
                            val url = authUrl + "&authCode=" + authCode + "&unionId=" + unionId + "&statusBarHeight=" + statusBarHeight + "&showHead=true"
                            HDUCenter.getProfile().startVipMemberForResult(token, unionId, url, context, 0)
                        } else {
                            Logger.debug(TAG, "AuthCode Error! code = $code")
                        }
                    }
                }
                HDUCenter.getHDTools().getAuthCode(token, unionId, "100008", authCallback)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun updateHeaderHeight(data: String) {
        try {
            val jsonObject = JSONObject(data)
            val height = jsonObject.getString("height")
            val density = DensityUtils.getDensity(HDUCenter.getConfig().context)
            // The height arrives in dp as a string and is scaled to pixels by screen density,
            // truncating toward zero: "44" at density 2.75 gives 121.0, so 121 px. A non-numeric
            // value throws NumberFormatException, which the JSONException catch does not handle.
            val heightPx = (density * height.toDouble()).toInt()
            ProviderManager.getInstance().appProvider?.setMineHeaderHeight(heightPx)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Callbacks for gotoAuth: showLoading and hideLoading bracket the token check, and finish is
     * called only when the token is valid.
     */
    interface AuthFlowListener {
        fun showLoading();
        fun hideLoading();
        fun finish();
    }

}
