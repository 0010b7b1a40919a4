package com.alrebex.sc.advert.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.advert.bean.AdvertBean
import com.google.gson.Gson
import com.hd.chargePlatform.R
import unnamed.AdManager
import unnamed.ApiException
import unnamed.SimpleCallBack
import unnamed.SpUtils

/**
 * 闪屏开屏广告：显示上次存下的开屏广告，倒计时结束或点跳过后通知 listener。
 */
class AdvertCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: AdvertListener? = null
    private var remaining = 0
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (remaining <= 0) {
                running = false
                listener?.onFinish()
                return
            }
            findViewById<TextView>(R.id.tv_advert_skip).text =
                context.getString(R.string.sc_app_advert_skip) + " " + remaining
            remaining--
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * 有可显示的广告时显示并开始倒计时，返回 true；没有时返回 false。
     */
    fun showAdvert(activity: Activity, listener: AdvertListener): Boolean {
        val advert = cachedAdvert(activity) ?: return false
        if (advert.activeImgUrl.isNullOrEmpty()) return false
        this.listener = listener
        View.inflate(activity, R.layout.sc_app_view_advert, this)
        visibility = View.VISIBLE
        ImageLoader.loadImage(activity, findViewById<ImageView>(R.id.iv_advert), advert.activeImgUrl)
        findViewById<View>(R.id.tv_advert_skip).setOnClickListener {
            handler.removeCallbacks(tick)
            running = false
            listener.onSkip()
        }
        AdManager.triggerOpenScreen(advert.uuid, object : SimpleCallBack<String>() {
            override fun onSuccess(t: String?) {
            }

            override fun onError(e: ApiException?) {
            }
        })
        remaining = SHOW_SECONDS
        running = true
        handler.post(tick)
        return true
    }

    fun resume() {
        if (running) {
            handler.removeCallbacks(tick)
            handler.post(tick)
        }
    }

    fun pause() {
        handler.removeCallbacks(tick)
    }

    interface AdvertListener {
        fun onFinish()
        fun onSkip()
    }

    companion object {
        private const val SHOW_SECONDS = 3
        private const val SP_NAME = "sc_advert"
        private const val KEY_OPEN_SCREEN = "open_screen"

        fun saveAdvert(context: Context, advert: AdvertBean?) {
            SpUtils.put(context, SP_NAME, KEY_OPEN_SCREEN, advert?.let { Gson().toJson(it) })
        }

        private fun cachedAdvert(context: Context): AdvertBean? {
            val json = SpUtils.get(context, SP_NAME, KEY_OPEN_SCREEN, "")
            return if (json.isEmpty()) null else Gson().fromJson(json, AdvertBean::class.java)
        }
    }
}
