/*
 * Shows the stored open-screen advert and tells an AdvertListener when it ends. saveAdvert keeps
 * the advert as Gson JSON in shared preferences, and showAdvert reads it back. A url ending in
 * .mp4 plays as video; anything else loads as an image with a countdown. The tick runnable on the
 * main-thread handler updates the skip label each second and calls onFinish at zero. pause and
 * resume stop and restart both the tick and the video, following the host page's lifecycle.
 */
package com.alrebex.sc.advert.view

import android.app.Activity
import android.content.Context
import android.net.Uri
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
 * 闪屏开屏广告：显示上次存下的开屏广告（图片或 mp4 视频），图片倒计时结束、视频播完或点跳过后通知 listener。
 */
class AdvertCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: AdvertListener? = null
    /**
     * Seconds still to show on the skip label; tick displays the value and then decrements it.
     */
    private var remaining = 0
    /**
     * Set when the countdown starts and cleared when it finishes or is skipped. resume restarts
     * tick only while this is set, and pause leaves it unchanged.
     */
    private var running = false
    private var video: VideoViewWrapper? = null

    private val tick = object : Runnable {
        override fun run() {
            // With SHOW_SECONDS at 3 the label reads 3, 2 and 1 a second apart. The fourth run, a
            // second after the 1, finds 0 and finishes, about 3 s in all.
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
        // With no stored advert or no image url, nothing is inflated and the caller carries on
        // without an advert.
        val advert = cachedAdvert(activity) ?: return false
        if (advert.activeImgUrl.isNullOrEmpty()) return false
        this.listener = listener
        View.inflate(activity, R.layout.sc_app_view_advert, this)
        visibility = View.VISIBLE
        // lowercase() uses the root locale, so .MP4 urls also play as video.
        if (advert.activeImgUrl!!.lowercase().endsWith(VIDEO_SUFFIX)) {
            showVideo(activity, advert.activeImgUrl!!, listener)
        } else {
            ImageLoader.loadImage(activity, findViewById<ImageView>(R.id.iv_advert), advert.activeImgUrl)
        }
        // Skip stops both the countdown and the video, and reports onSkip rather than onFinish.
        findViewById<View>(R.id.tv_advert_skip).setOnClickListener {
            handler.removeCallbacks(tick)
            running = false
            video?.stopPlayback()
            listener.onSkip()
        }
        // Reports the display to AdManager; the result is ignored either way.
        AdManager.triggerOpenScreen(advert.uuid, object : SimpleCallBack<String>() {
            override fun onSuccess(t: String?) {
            }

            override fun onError(e: ApiException?) {
            }
        })
        // Only image adverts get the countdown. A video ends through its completion or error
        // listener.
        if (video == null) {
            remaining = SHOW_SECONDS
            running = true
            handler.post(tick)
        }
        return true
    }

    /**
     * 视频广告铺满窗口播放，播完（或播放出错）即结束；跳过照旧。
     */
    private fun showVideo(activity: Activity, url: String, listener: AdvertListener) {
        val view = VideoViewWrapper(activity)
        video = view
        // Index 0 puts the video beneath the inflated layout's views, so the skip label stays on
        // top.
        addView(view, 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        view.setOnPreparedListener { mp ->
            view.fitToWindow(activity.windowManager, mp.videoWidth, mp.videoHeight, height)
            view.start()
        }
        view.setOnCompletionListener { listener.onFinish() }
        // An error ends the advert like a completion, and returning true marks the error as
        // handled.
        view.setOnErrorListener { _, _, _ ->
            listener.onFinish()
            true
        }
        view.setVideoURI(Uri.parse(url))
    }

    fun resume() {
        video?.start()
        if (running) {
            // Removing before posting keeps a single tick chain even if resume comes without a
            // matching pause.
            handler.removeCallbacks(tick)
            handler.post(tick)
        }
    }

    fun pause() {
        video?.pause()
        // remaining and running are left unchanged, so resume continues the count from where it
        // stopped.
        handler.removeCallbacks(tick)
    }

    interface AdvertListener {
        fun onFinish()
        fun onSkip()
    }

    companion object {
        private const val SHOW_SECONDS = 3
        private const val VIDEO_SUFFIX = ".mp4"
        private const val SP_NAME = "sc_advert"
        private const val KEY_OPEN_SCREEN = "open_screen"

        fun saveAdvert(context: Context, advert: AdvertBean?) {
            // Everything is stored under one key, so each save replaces the previous advert.
            SpUtils.put(context, SP_NAME, KEY_OPEN_SCREEN, advert?.let { Gson().toJson(it) })
        }

        private fun cachedAdvert(context: Context): AdvertBean? {
            val json = SpUtils.get(context, SP_NAME, KEY_OPEN_SCREEN, "")
            return if (json.isEmpty()) null else Gson().fromJson(json, AdvertBean::class.java)
        }
    }
}
