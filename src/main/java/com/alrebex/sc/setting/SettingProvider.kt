/*
 * Asks the upgrade endpoint for the latest version, caches in redPoint whether it is newer than
 * the installed versionName, and notifies the listener. hasRedPoint later returns that cached flag
 * without a request.
 */
package com.alrebex.sc.setting

import android.content.Context
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.setting.bean.UpgradeRequestBean
import com.alrebex.sc.setting.bean.UpgradeResponseBean
import com.alrebex.sc.ui.moudle.provider.IRefreshRedPoint
import com.alrebex.sc.ui.moudle.provider.ISettingProvider
import unnamed.ApiResponseError
import unnamed.ProviderManager
import unnamed.ResponseCallback
import unnamed.SettingRouter

/**
 * 设置模块对外接口：设置页经 SettingRouter 打开；服务端有更高版本时设置入口显示红点。
 */
class SettingProvider : ISettingProvider {
    private var redPoint = false

    override fun init(context: Context?) {
    }

    override fun startSetting(context: Context) {
        SettingRouter.startSetting(context)
    }

    override fun queryRedPoint(context: Context, listener: IRefreshRedPoint?) {
        // Without a known current version, no request is made and the listener never hears back.
        val current = ProviderManager.getInstance().appProvider?.versionName ?: return
        val request = UpgradeRequestBean()
        request.app_version = current
        HttpManager.request(SettingApi.UPGRADE_APP)
            .setBody(request)
            .enqueue(object : ResponseCallback<UpgradeResponseBean> {
                override fun onSuccess(t: UpgradeResponseBean?) {
                    // A null response counts as not newer and clears the dot.
                    redPoint = isNewer(t?.app_version, current)
                    listener?.onRefreshPoint()
                }

                // On error the previous flag stays and the listener is not called.
                override fun onError(e: ApiResponseError?) {
                }
            })
    }

    override fun hasRedPoint(): Boolean = redPoint

    companion object {
        /**
         * "1.8.0" is newer than "1.7.5"; a missing or equal version is not.
         */
        fun isNewer(remote: String?, current: String): Boolean {
            if (remote.isNullOrEmpty()) return false
            // Non-numeric parts count as 0, so 1.8.x compares like 1.8.0.
            val r = remote.split(".").map { it.toIntOrNull() ?: 0 }
            val c = current.split(".").map { it.toIntOrNull() ?: 0 }
            // Missing parts count as 0; for example, 1.10 against 1.9 is newer, and 2.0 against 2
            // is not.
            for (i in 0 until maxOf(r.size, c.size)) {
                val diff = r.getOrElse(i) { 0 } - c.getOrElse(i) { 0 }
                if (diff != 0) return diff > 0
            }
            return false
        }
    }
}
