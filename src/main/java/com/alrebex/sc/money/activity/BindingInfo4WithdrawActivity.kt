/*
 * Lets the user bind a WeChat account and fill in real-name details before a withdrawal, showing
 * for each whether it is already done. The WeChat button starts a chain: the auth SDK returns a
 * code, the presenter swaps it for an access token and openid, then fetches the nickname, then
 * binds or updates the account using wxUuid. Each JSON reply is checked for errmsg before the next
 * step runs. The info button opens the real-name screen for a result, whose name and uuid replace
 * the fields. setTips reruns after each change so the texts follow the fields.
 */
package com.alrebex.sc.money.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.auth.IAuthCallback
import com.alrebex.sc.auth.WxAuth
import com.alrebex.sc.auth.WxSdk
import com.alrebex.sc.money.R
import unnamed.BindingInfoContract
import unnamed.MoneyRouter
import unnamed.BindingInfoPresenter
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import org.json.JSONObject

/**
 * Description:提现前绑定微信及填写实名信息
 */
class BindingInfo4WithdrawActivity : BaseMvpActivity<BindingInfoPresenter, BindingInfoContract.View>(), BindingInfoContract.View,
        View.OnClickListener,
        IAuthCallback {

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the real-name screen's result.
         */
        private const val REQUEST_AUTH_NAME = 1
    }

    /**
     * Passed to the real-name screen and replaced by the uuid it returns.
     */
    @JvmField
    var uuid: String? = ""

    @JvmField
    var name: String? = ""

    /**
     * An empty or null wxName makes setTips show the unbound wording; a successful bind updates
     * it.
     */
    @JvmField
    var wxName: String? = ""

    /**
     * Sent to bindOrUpdateWx as the existing binding's key, empty when none.
     */
    @JvmField
    var wxUuid: String? = ""

    override val layoutId: Int = R.layout.sc_money_activity_binding_info_4_withdraw

    override fun initPresenter(): BindingInfoPresenter {
        return BindingInfoPresenter()
    }

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_money_withdraw_binding_title)

        setTips()

        findViewById<AppCompatTextView>(R.id.tv_withdraw_binding_wx)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_withdraw_write_info)?.setOnClickListener(this)
    }

    /**
     * An empty wxName or name gives the prompt texts for that row; otherwise the row shows texts
     * that embed the stored value.
     */
    private fun setTips() {
        if (TextUtils.isEmpty(wxName)) {
            findViewById<AppCompatTextView>(R.id.tv_bind_wx_title)?.text =
                    getString(R.string.sc_money_withdraw_binding_wx_content)
            findViewById<AppCompatTextView>(R.id.tv_withdraw_binding_wx)?.text =
                    getString(R.string.sc_money_withdraw_binding)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_bind_wx_title)?.text =
                    getString(R.string.sc_money_withdraw_binding_wx_content_1, wxName)
            findViewById<AppCompatTextView>(R.id.tv_withdraw_binding_wx)?.text =
                    getString(R.string.sc_money_withdraw_binding_1)
        }
        if (TextUtils.isEmpty(name)) {
            findViewById<AppCompatTextView>(R.id.tv_write_user_info_title)?.text =
                    getString(R.string.sc_money_withdraw_real_name_auth_content)
            findViewById<AppCompatTextView>(R.id.tv_withdraw_write_info)?.text =
                    getString(R.string.sc_money_withdraw_write)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_write_user_info_title)?.text =
                    getString(R.string.sc_money_withdraw_real_name_auth_content_1, name)
            findViewById<AppCompatTextView>(R.id.tv_withdraw_write_info)?.text =
                    getString(R.string.sc_money_withdraw_write_1)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_withdraw_binding_wx -> {
                onAuthWx()
            }
            R.id.tv_withdraw_write_info -> {
                MoneyRouter.toRealNameAuth(this, uuid ?: "", REQUEST_AUTH_NAME)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from other requests or a cancelled screen leave the fields alone. A result
        // without extras sets name and uuid to null, and setTips then shows them as unfilled.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_AUTH_NAME) {
            name = data?.getStringExtra("name")
            uuid = data?.getStringExtra("uuid")
            setTips()
        }
    }

    private fun onAuthWx() {
        // The app is registered with the SDK before each auth request, and WxAuth reports back
        // through onAuthResult on this activity.
        WxSdk.register("YOUR_WX_APP_ID")
        WxAuth(this, this).onAuth()
    }

    override fun onAuthResult(code: String?, message: String?) {
        // A null or empty code counts as failure and shows the SDK's message, or the default
        // bind-error text if that message is null.
        if (!TextUtils.isEmpty(code)) {
            // 换取openId
            mPresenter?.getWxOpenId(code!!)
        } else {
            val toast = message ?: getString(R.string.sc_money_bind_error)
            showToast(toast)
        }
    }

    override fun getWxOpenIdSuccess(data: String) {
        // JSONObject throws JSONException on text that is not a JSON object. optString returns an
        // empty string for a missing key, so a reply without errmsg is taken as success.
        val json = JSONObject(data)
        val error = json.optString("errmsg")
        if (!TextUtils.isEmpty(error)) {
            showToast(error)
        } else {
            // 请求微信用户信息
            val accessToken = json.optString("access_token")
            val openId = json.optString("openid")
            mPresenter?.getWxUserInfo(accessToken, openId)
        }
    }

    override fun getWxUserInfoSuccess(data: String, openId: String) {
        val json = JSONObject(data)
        val error = json.optString("errmsg")
        if (!TextUtils.isEmpty(error)) {
            showToast(error)
        } else {
            // 绑定微信
            val nickName = json.optString("nickname")
            // The openId arrives with the user info reply and is sent together with the nickname
            // and the current wxUuid.
            mPresenter?.bindOrUpdateWx(wxUuid ?: "", nickName, openId)
        }
    }

    override fun getWxDataFail(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    override fun bindOrUpdateWxSuccess(nickname: String, wxUuid: String) {
        showToast(R.string.sc_money_bind_success)

        // The returned uuid is kept so that a later bind sends it instead of an empty key.
        this.wxUuid = wxUuid
        wxName = nickname
        setTips()
    }

    override fun bindOrUpdateWxFail(code: Int?, message: String?) {
        // No dialog is shown once the activity is finishing, because its fragment manager is being
        // torn down.
        if (isFinishing) {
            return
        }

        ScCommonDialog.newInstance()
                .setShowCancelBtn(false)
                .setConfirmStr(getString(R.string.sc_ui_common_good))
                .setContentStr(message ?: "")
                .setTitleStr(getString(R.string.sc_ui_common_warm_prompt))
                .show(supportFragmentManager, "sc_dialog")
    }
}
