/*
 * Sends the installed version to the upgrade endpoint and routes the reply. checkUpgrade shows
 * loading, enqueues the request, and hides loading first in either callback. Success passes the
 * bean to handleUpdateResult, which opens the upgrade page or toasts that the app is current.
 * handleUpdateResult uses only the passed context, so it still acts when no view is attached.
 */
package com.alrebex.sc.setting.presenter

import android.content.Context
import android.widget.Toast
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.setting.R
import com.alrebex.sc.setting.SettingApi
import com.alrebex.sc.setting.SettingProvider
import com.alrebex.sc.setting.bean.UpgradeRequestBean
import com.alrebex.sc.setting.bean.UpgradeResponseBean
import unnamed.ProviderManager
import unnamed.SettingRouter
import unnamed.UpgradeContract

/**
 * 检查新版本：服务端版本比当前高时打开升级页，否则提示已是最新版本。
 */
class UpgradePresenter : UpgradeContract.UpgradePresenter() {

    fun checkUpgrade(context: Context) {
        val request = UpgradeRequestBean()
        request.app_version = currentVersion()
        mView?.showLoading()
        HttpManager.request(SettingApi.UPGRADE_APP)
            .setBody(request)
            .enqueue(object : HttpCallback<UpgradeResponseBean>() {
                override fun onSuccess(t: UpgradeResponseBean?) {
                    mView?.hideLoading()
                    handleUpdateResult(context, t)
                }

                override fun onError(code: Int?, message: String?) {
                    mView?.hideLoading()
                    // A null server message shows an empty toast.
                    Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun handleUpdateResult(context: Context, result: UpgradeResponseBean?) {
        // A null result, or one that SettingProvider.isNewer rejects against the installed
        // version, falls through to the up-to-date toast.
        if (result != null && SettingProvider.isNewer(result.app_version, currentVersion())) {
            SettingRouter.startUpgrade(context, result)
        } else {
            Toast.makeText(context, R.string.sc_setting_upgrade_latest, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Without an app provider the version is an empty string, both in the request and in the
     * comparison.
     */
    private fun currentVersion(): String = ProviderManager.getInstance().appProvider?.versionName ?: ""
}
