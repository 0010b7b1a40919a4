/*
 * Contract for the app module's services, which other modules obtain by APP_PROVIDER. It covers
 * opening the main page, reacting to login and logout, and exiting. It also reads or sets app-wide
 * values such as channel, version, start city, coupon and discount text.
 */
package com.alrebex.sc.ui.moudle.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle

interface IAppProvider : IBaseProvider {
    /**
     * 登录成功：设置推送别名，继续登录前要打开的页面（path 为空时不跳转）。
     */
    fun onLoginSuccess(context: Context, path: String, bundle: Bundle?, phone: String)

    fun startMain(context: Context)

    /**
     * 带着搜索选定的目的地回到首页；from 0 为地图，1 为列表。
     */
    fun startMain(context: Context, lng: Double, lat: Double, address: String, city: String, from: Int)

    fun onLogout(context: Context)

    /**
     * Takes a nullable activity, so implementations have to accept null.
     */
    fun setMainActivity(activity: Activity?)

    fun clearData(context: Context)

    fun getChannel(context: Context): String

    fun setStartAppCity(cityCode: String, cityName: String)

    fun getAvailableCouponName(): String

    fun getServiceDiscount(): String

    fun setMineHeaderHeight(height: Int)

    /**
     * 登录态变了：刷新首页红点。
     */
    fun refreshData(context: Context)

    val versionName: String

    /**
     * 退出应用：结束 activity 所在任务的全部页面。
     */
    fun exitApp(activity: Activity)

    companion object {
        // ARouter path used to obtain the app provider.
        const val APP_PROVIDER = "/app/provider"
    }
}
