/*
 * Contract of the settings module, obtained by SETTING_PROVIDER: it opens the settings page and
 * keeps a red-dot state that queryRedPoint fetches and hasRedPoint reports.
 */
package com.alrebex.sc.ui.moudle.provider

import android.content.Context

interface ISettingProvider : IBaseProvider {
    fun startSetting(context: Context)

    /**
     * 查询设置页红点（新版本），结果经 listener.onRefreshPoint 通知。
     */
    fun queryRedPoint(context: Context, listener: IRefreshRedPoint?)

    fun hasRedPoint(): Boolean

    companion object {
        // ARouter path used to obtain the setting provider.
        const val SETTING_PROVIDER = "/setting/provider"
    }
}
