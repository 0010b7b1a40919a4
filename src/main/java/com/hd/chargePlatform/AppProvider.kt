/*
 * Implements the app-level provider that shared modules call back into. It sets up crash reporting
 * with the install channel, and it handles login and logout by updating push tags, routing and the
 * stored account. It also forwards city, header-height and refresh requests to the main screen.
 * That screen is held in mainActivity, which is set through setMainActivity, and each forwarding
 * call does nothing unless the held activity is a MainActivity. Coupon and discount text comes
 * from AppHostManager, with an empty string returned in place of null.
 */
package com.hd.chargePlatform

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alrebex.sc.bugly.BuglyHelper
import com.alrebex.sc.push.Push as PushManager
import com.alrebex.sc.ui.moudle.provider.IAppProvider
import com.hd.chargePlatform.activity.MainActivity
import unnamed.AccountManager
import unnamed.AppHostManager
import unnamed.ChannelUtils
import unnamed.ProviderManager
import unnamed.ServiceLocator

class AppProvider : IAppProvider {
    /**
     * This stays null until setMainActivity runs, and passing null clears it again.
     */
    private var mainActivity: Activity? = null

    /**
     * When the context is null, crash-report setup is skipped entirely.
     */
    override fun init(context: Context?) {
        if (context != null) {
            BuglyHelper.init(context, getChannel(context))
        }
    }

    /**
     * The phone number is set as the push alias first. The route opens only for a non-empty path,
     * and the station map refresh is skipped when that provider is absent.
     */
    override fun onLoginSuccess(context: Context, path: String, bundle: Bundle?, phone: String) {
        PushManager.setTagAlias(context, 2, phone)
        if (!TextUtils.isEmpty(path)) {
            ServiceLocator.router().build(path).with(bundle).navigation(context)
        }
        ProviderManager.getInstance().stationMapProvider?.refresh()
    }

    override fun startMain(context: Context) {
        MainActivity.start(context)
    }

    override fun startMain(context: Context, lng: Double, lat: Double, address: String, city: String, from: Int) {
        MainActivity.startMain(context, lng, lat, address, city, from)
    }

    /**
     * Push tags and the account are cleared before the main screen is reopened, so it starts with
     * no logged-in user.
     */
    override fun onLogout(context: Context) {
        clearData(context)
        startMain(context)
    }

    override fun setMainActivity(activity: Activity?) {
        mainActivity = activity
    }

    override fun clearData(context: Context) {
        PushManager.clearTagAlias(context)
        AccountManager.setAccount(null)
    }

    override fun getChannel(context: Context): String {
        // The fallback is "cdt". ScApplication later splits this value at the first '@' into a
        // channel and a channelActId.
        return ChannelUtils.getChannel(context) ?: "cdt"
    }

    override fun setStartAppCity(cityCode: String, cityName: String) {
        if (mainActivity is MainActivity) {
            (mainActivity as MainActivity).setStartAppCity(cityCode, cityName)
        }
    }

    override fun getAvailableCouponName(): String {
        return AppHostManager.availableCouponName ?: ""
    }

    override fun getServiceDiscount(): String {
        return AppHostManager.serviceDiscount ?: ""
    }



    override fun setMineHeaderHeight(height: Int) {
        if (mainActivity is MainActivity) {
            (mainActivity as MainActivity).setMineHeaderHeight(height)
        }
    }

    /**
     * This refreshes only through the held MainActivity; the context argument is not used.
     */
    override fun refreshData(context: Context) {
        (mainActivity as? MainActivity)?.onRefreshPoint()
    }

    /**
     * This is hard-coded, and ScApplication sends the same string as the terminalVersion header,
     * so the two must change together.
     */
    override val versionName: String
        get() = "1.7.5"

    override fun exitApp(activity: Activity) {
        // finishAffinity closes this activity and the ones below it in the same task that share
        // its affinity.
        activity.finishAffinity()
    }

    companion object {

        private const val TAG = "AppProvider"
    }
}
