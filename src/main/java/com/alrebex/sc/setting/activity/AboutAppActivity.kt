/*
 * Shows the about screen: the app version, four links to agreement pages opened through
 * BubbleActionHandler, and, in debuggable builds, a hidden environment switcher. Tapping the logo
 * area COUNTS times within DURATION shows the version code and channel in a toast, then opens a
 * bottom sheet listing the EnvConfig environments. Picking an environment other than the current
 * one selects it through EnvSwitcher. It then shows a dialog with no cancel button, whose button 0
 * logs out and exits the app.
 */
package com.alrebex.sc.setting.activity

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.setting.R
import com.alrebex.sc.setting.SettingApi
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.CommonItemView
import com.alrebex.sc.ui.view.ScCommonDialog
import unnamed.AppInfoUtils
import unnamed.BottomListSheetDialog
import unnamed.BubbleActionHandler
import unnamed.CommonAdapter
import unnamed.EnvSwitcher
import unnamed.MultiItemTypeAdapter
import unnamed.ProviderManager
import unnamed.ViewHolder

class AboutAppActivity : BaseUiActivity(), View.OnClickListener {

    override val layoutId = R.layout.sc_setting_activity_about_app

    /**
     * Sliding window of the last COUNTS tap times, oldest at index 0; it starts all zero, so the
     * first taps can never pass the time check.
     */
    private var mHits = LongArray(COUNTS)

    /**
     * Built on first use and reused on later triggers, so the adapter and its listener are set up
     * once.
     */
    private var mEnvSelectorDialog: BottomListSheetDialog? = null

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_setting_app_about)

        val mAppProvider = ProviderManager.getInstance().appProvider

        // Falls back to an empty string when no app provider is registered, so the label shows
        // without a number.
        val versionName = mAppProvider?.versionName ?: ""

        val currentVersion = findViewById<TextView>(R.id.tv_current_version)
        currentVersion.text = getString(R.string.sc_setting_app_version, versionName)

        findViewById<CommonItemView>(R.id.tv_terms_for_usage).setOnClickListener(this)
        findViewById<CommonItemView>(R.id.tv_privacy_policy).setOnClickListener(this)
        findViewById<CommonItemView>(R.id.tv_hd_service_policy).setOnClickListener(this)
        findViewById<CommonItemView>(R.id.tv_hd_privacy_policy).setOnClickListener(this)

        // The logo listener is attached only in debuggable builds, so other builds have no way
        // into the environment switcher.
        if (EnvConfig.isDebugAble()) {
            findViewById<LinearLayout>(R.id.fl_logo_version).setOnClickListener(this)

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Pages on the app's own server are built from the current environment's base URL; the
            // account pages use fixed URLs.
            R.id.tv_terms_for_usage ->
                startH5(EnvConfig.MOBILE_URL + SettingApi.USER_PRO)

            R.id.tv_privacy_policy ->
                startH5(EnvConfig.MOBILE_URL + SettingApi.PRIVACY_PRO)

            R.id.tv_hd_service_policy ->
                startH5(SettingApi.HD_ACCOUNT_PROTOCOL_URL)

            R.id.tv_hd_privacy_policy ->
                startH5(SettingApi.HD_ACCOUNT_USER_SERVER_URL)

            R.id.fl_logo_version -> showVersionCode()
        }
    }


    private fun startH5(webUrl: String) {
        BubbleActionHandler.openUrl(this, webUrl)
    }

    private fun showVersionCode() {
        // 在 DURATION 内连续点击 COUNTS 次时触发
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        mHits[mHits.size - 1] = System.currentTimeMillis()
        if (mHits[0] >= ((System.currentTimeMillis() - DURATION))) {
            // Reset so the next trigger needs a fresh run of COUNTS taps instead of firing on
            // every further tap.
            mHits = LongArray(COUNTS)
            val context = this
            val versionCode = AppInfoUtils.getVersionInfo(context)?.versionCode
            // Falls back to "cdt" when there is no app provider or it returns null.
            val channel = ProviderManager.getInstance().appProvider?.getChannel(context) ?: "cdt"
            showToast("version code is $versionCode\nchannel is $channel")

            showEnvSelector()
        }
    }


    private fun showEnvSelector() {
        val context = this

        if (mEnvSelectorDialog == null) {
            mEnvSelectorDialog = BottomListSheetDialog(context)

            val envAdapter = EnvSelectAdapter(context, EnvConfig.getEnvList())
            envAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // Tapping the active environment does nothing and leaves the sheet open.
                    if (position != EnvConfig.getCurrentEnv()) {
                        EnvSwitcher.select(position)
                        showExitAppDialog()
                        mEnvSelectorDialog?.dismiss()
                    }
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })

            mEnvSelectorDialog?.setAdapter(envAdapter)
            // Taps outside the sheet do not close it.
            mEnvSelectorDialog?.setCanceledOnTouchOutside(false)
        }
        // Skips show only when the activity is both finishing and destroyed and the dialog is
        // showing; the != false test is also true when the dialog is null.
        if (isFinishing && isDestroyed && mEnvSelectorDialog?.isShowing != false) {
            return
        }
        mEnvSelectorDialog?.show()
    }

    private fun showExitAppDialog() {
        // Avoids showing a dialog fragment on an activity that is finishing.
        if (isFinishing) return
        val dialogFragment = ScCommonDialog.newInstance()
                .setCanceledOnTouchOutside(false)
                .setShowCancelBtn(false)
                .setTitleStr(getString(R.string.sc_setting_text_warm_prompt))
                .setContentStr(getString(R.string.sc_setting_text_switch_environment_tips))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(which: Int) {
                        // Only button index 0 logs out and exits; other indexes are ignored.
                        if (which == 0) {
                            ProviderManager.getInstance().loginProvider?.logout()
                            ProviderManager.getInstance().appProvider?.exitApp(this@AboutAppActivity)
                        }
                    }
                })
        dialogFragment.show(supportFragmentManager, "sc_dialog")
    }

    /**
     * Each row shows an environment name with its mobile and login URLs looked up by row position,
     * so list order must match the environment indexes used by EnvConfig and the login provider.
     */
    private class EnvSelectAdapter(context: Context?, list: List<String?>?) : CommonAdapter<String?>(context, R.layout.sc_setting_list_item_env_select, list) {

        override fun convert(holder: ViewHolder?, value: String?, position: Int) {
            holder?.setText(R.id.tv_env_tag, value)
            holder?.setText(R.id.tv_interface_url, EnvConfig.getMobileUrl(position))
            holder?.setText(R.id.tv_uuc_url, ProviderManager.getInstance().loginProvider?.getUucUrl(position))
            // The checkbox marks the row whose position equals the current environment index.
            holder?.setChecked(R.id.cb_select, position == EnvConfig.getCurrentEnv())
        }

    }

    companion object {
        // 每次点击间隔同一个方法的时间范围，可以用于双击、三联击
        private const val DURATION = (3 * 1000).toLong()
        // 需要点击的次数
        private const val COUNTS = 3
    }
}
