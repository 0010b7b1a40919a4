/*
 * Application entry point. In onCreateTrunk it starts crash reporting, push, the service locator,
 * the station map, logging and the HTTP client, then registers activity lifecycle callbacks.
 * initHttpEnv builds a fixed set of request headers and derives channel and channelActId from the
 * app provider's channel. It then configures timeouts, retries, caching, the Gson converter and
 * two interceptors, and only after the client starts does it notify the login provider that the
 * app is ready. Memory-trim events are passed on to the image loader.
 */
package com.hd.chargePlatform

import android.os.Build
import cn.alrebex.it.common.imageloader.ImageLoader
import unnamed.LogManager
import com.alrebex.sc.bugly.BuglyHelper
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.http.model.HttpHeaders
import com.alrebex.sc.push.Push as PushManager
import com.alrebex.sc.share.ShareManager
import com.alrebex.sc.ui.BaseApplication
import com.alrebex.sc.ui.EnvConfig
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ActivityCallbacks
import unnamed.DefaultResponseCallback
import unnamed.DeviceUtils
import unnamed.HeadersInterceptor
import unnamed.ProviderManager
import unnamed.ServiceLocator
import unnamed.SignInterceptor

/**
 * @desc： app入口
 */
class ScApplication : BaseApplication() {

    override fun onCreateTrunk() {
        super.onCreateTrunk()
        val context = this
        // 初始化bugly
        BuglyHelper.init(context)
        // 初始化push
        PushManager.init(context, false)
        // A failure here is only printed, so the remaining startup steps still run.
        try {
            ServiceLocator.init(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 初始化地图充电站相关配置
        ProviderManager.getInstance().stationMapProvider?.init(context)

        // 初始化log
        LogManager.init(context, false)
        // 初始化Http相关的配置
        initHttpEnv()

        ShareManager.getInstance().setContent("YOUR_WECHAT_APP_ID")

        registerActivityLifecycleCallbacks(ActivityCallbacks.getInstance())
    }

    /**
     * The image loader receives the same trim level the system reported.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ImageLoader.trimMemory(this, level)
    }

    private fun initHttpEnv() {
        HttpManager.init(this)

        // The login provider is read before the client is built, but onAppReady is called on it
        // only after start has run.
        val provider = ProviderManager.getInstance().loginProvider
        val baseUrl = EnvConfig.H5_URL

        val headers = HttpHeaders()
        headers.put("FrontType", "egc-mobile-ui")
        headers.put("Content-Type", "application/json")
        headers.put("terminalType", "android")
        // This must match AppProvider.versionName.
        headers.put("terminalVersion", "1.7.5")
        headers.put("phoneType", Build.MODEL)
        headers.put("osVersion", Build.VERSION.RELEASE)
        headers.put("deviceNo", DeviceUtils.getDeviceId(this))

        // 取当前的channel，'@'之后的部分作为channelActId
        val channelProvider = ProviderManager.getInstance().appProvider
        var channel = channelProvider?.getChannel(this) ?: "cdt"
        // For a channel such as "abc@42", sepIndex is 3, so channelActId becomes "42" and channel
        // becomes "abc". If there is no '@', or the '@' is at index 0, the channel is sent whole
        // and no channelActId header is added.
        val sepIndex = channel.indexOf("@")
        if (sepIndex > 0) {
            val channelActId = channel.substring(sepIndex + 1)
            headers.put("channelActId", channelActId)
            channel = channel.substring(0, sepIndex)
        }
        headers.put("channel", channel)

        // Each timeout is 60000, and the cache limit is 50 * 1024 * 1024 = 52428800. The headers
        // built above are attached after build(), followed by the converter and the interceptors
        // in the order HeadersInterceptor then SignInterceptor.
        HttpManager.getInstance()
                .connectTimeout(60000)
                .readTimeout(60000)
                .writeTimeout(60000)
                .retryCount(3)
                .retryDelay(500)
                .retryInterval(500)
                .baseUrl(baseUrl)
                .responseCallback(DefaultResponseCallback())
                .maxCacheSize((50 * 1024 * 1024).toLong())  //缓存大小
                .cacheMode(1)
                .hostnameVerifier(UnSafeHostnameVerifier())
                .build()
                .headers(headers)
                .converterFactory(GsonConverterFactory.create())
                .interceptor(HeadersInterceptor())
                .interceptor(SignInterceptor())
                .start("ScHttp", false)

        provider?.onAppReady()
    }

    /**
     * Every check is delegated to the platform's default hostname verifier, so the result is
     * always whatever that verifier returns.
     */
    private class UnSafeHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}
