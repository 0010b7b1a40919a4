/*
 * Completes a login from an incoming auth link. onCreate reads auth_union_id, auth_code and
 * auth_tel from the launching intent's data URI, shows a loading dialog and passes the code and
 * union id to UserCenterSdkManager.checkAuthCode2. Its callback feeds parseAuthLogin, which parses
 * the JSON into UUCBaseResponse<LoginInfoResponseBean>; on success it builds a LoginAuthBean and
 * hands its JSON to the HDUCenter login callback, otherwise it shows an error toast. Every path
 * hides the dialog and finishes the activity, so it lives for one auth round trip, and without a
 * data URI it finishes at once.
 */
package com.alrebex.sc.usercenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.ui.BaseApplication
import com.alrebex.sc.ui.view.LoadingDialog
import com.alrebex.sc.usercenter.R
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean
import com.alrebex.sc.usercenter.bean.UUCBaseResponse
import com.alrebex.sc.usercenter.sdk.LoginAuthBean
import com.alrebex.sc.usercenter.sdk.UserCenterSdkManager
import com.alrebex.ucenter.HDUCenter
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import unnamed.AppExecutors

/**
 * 授权登录回调
 */
class TranslucentAuthActivity : Activity() {
    /**
     * Created in onCreate before any show or hide call.
     */
    private var loadingDialog: LoadingDialog? = null

    companion object {
        private const val TAG = "TranslucentAuthActivity"

        /**
         * The intent carries no data URI, so an activity started this way finishes immediately in
         * onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, TranslucentAuthActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog.create(this)

        val uri = intent.data

        if (uri != null) {
            Logger.debug(TAG, "onCreate data is $uri")
            // Missing query parameters come back as null and are passed on unchanged.
            val auth_union_id = uri.getQueryParameter("auth_union_id")
            val auth_code = uri.getQueryParameter("auth_code")
            val auth_tel = uri.getQueryParameter("auth_tel")
            showLoadingDialog()
            UserCenterSdkManager.getInstance().checkAuthCode2(
                auth_code,
                auth_union_id,
                object : CheckAuthCallback {
                    override fun onResult(code: Int, login_info: String) {
                        Logger.debug(TAG, "i is $code@s is $login_info")
                        parseAuthLogin(code, login_info, auth_tel)
                        return
                    }
                }
            )
        } else {
            finish()
        }
    }


    /**
     * 解析授权登录的返回
     *
     * @param code
     * @param loginJsonString
     */
    private fun parseAuthLogin(code: Int, loginJsonString: String?, phone: String?) {
        // Success needs SDK code 0 and a non-empty string here, then response code 0 and a
        // non-null result below; every other case ends in onLoginFailed.
        if (code == 0 && !TextUtils.isEmpty(loginJsonString)) {
            try {
                // A TypeToken subclass keeps the nested generic type so Gson can build
                // UUCBaseResponse<LoginInfoResponseBean>.
                val type = LoginResponseTypeToken().type
                val loginResponseBean =
                    Gson().fromJson<UUCBaseResponse<LoginInfoResponseBean>>(
                        loginJsonString,
                        type
                    )
                if (loginResponseBean != null && loginResponseBean.code == 0 && loginResponseBean.result !== null) {
                    loginResponseBean.result!!.phone = phone


                    val bean = LoginAuthBean()
                    bean.access_token = loginResponseBean.result!!.access_token
                    bean.union_id = loginResponseBean.result!!.union_id
                    // A null phone becomes an empty string in the bean.
                    bean.phoneNumber = if (phone != null) phone else ""

                    // The dialog is hidden before the success or failure handler runs, since both
                    // finish the activity.
                    hideLoadingDialog()

                    onLoginSuccess(Gson().toJson(bean))
                } else {
                    hideLoadingDialog()

                    // All failure paths show the same message from getUUCErrorMsg.
                    onLoginFailed(getUUCErrorMsg())
                }
            } catch (e: JsonSyntaxException) {
                Logger.error(e.toString())

                hideLoadingDialog()

                onLoginFailed(getUUCErrorMsg())
            }

        } else {
            hideLoadingDialog()

            onLoginFailed(getUUCErrorMsg())
        }
    }

    private inner class LoginResponseTypeToken :
        TypeToken<UUCBaseResponse<LoginInfoResponseBean>>()

    private fun showLoadingDialog() {
        showLoading(true)
    }

    private fun hideLoadingDialog() {
        showLoading(false)
    }

    private fun showLoading(show: Boolean) {
        // Skips dialog calls on a finishing or destroyed activity; showing is also skipped when
        // the dialog is already visible.
        if (!isFinishing && !isDestroyed) {
            if (loadingDialog != null && show && !loadingDialog!!.isShowing) {
                loadingDialog!!.showLoading()
            }

            if (loadingDialog != null && !show) {
                loadingDialog!!.dismiss()
            }
        }
    }

    private fun onLoginFailed(errorMsg: String?) {
        // Falls back to login_error_default only when the given message is empty.
        if (TextUtils.isEmpty(errorMsg)) {
            val defErrorString = getString(R.string.login_error_default)
            showToast(defErrorString)
        } else {
            showToast(errorMsg ?: "")
        }
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * 登录成功
     *
     * @param jsonData loginJson数据
     */
    private fun onLoginSuccess(jsonData: String?) {
        val loginCallback = HDUCenter.getLoginCallback()
        // If no login callback is registered, the JSON is dropped and the activity just finishes.
        loginCallback?.onLoginCallback(17, jsonData)
        if (!isFinishing) {
            finish()
        }
    }

    private fun getUUCErrorMsg(): String {
        return getString(R.string.uuc_login_error_2000)
    }

    private fun showToast(msg: String) {
        // Posted to the main thread and shown with the application context rather than this
        // activity, which is finishing.
        AppExecutors.getInstance().runOnMainThread(ToastRunnable(msg))
    }

    /**
     * A nested class, not inner, so it holds only the message and no reference to the activity.
     */
    private class ToastRunnable (msg: String) : Runnable {
        private var message = msg
        override fun run() {
            Toast.makeText(BaseApplication.context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
