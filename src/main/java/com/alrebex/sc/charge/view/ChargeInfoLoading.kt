/*
 * Shows an overlay with a countdown of whole seconds, a rotating loading icon and status tips for
 * either the start-loading or the stop-loading state. setTimeoutStatus picks the state, and
 * setTimeout can first subtract the time spent away from the page. startLoadingAnim shows the view
 * and starts a one-second Handler tick. Each tick decrements the counter for the current state and
 * refreshes the texts. The tick stops after it calls the listener at zero, or when stopLoadingAnim
 * removes pending callbacks. The counters live in the companion object, so every instance reads
 * and writes the same values.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.activity.OnChargeInfoListener

class ChargeInfoLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        const val START_LOADING = 1
        const val STOP_LOADING = 2

        /**
         * Callers set these counters, in seconds, from outside; endTimeout counts down while
         * loadingStatus is START_LOADING, and startTimeout counts down otherwise.
         */
        var endTimeout = 0
        var startTimeout = 0
        /**
         * Millisecond timestamp that setTimeout reads; zero or a negative value means no away time
         * is subtracted.
         */
        var exitPageTime = 0L
    }

    private var timeoutHandler: Handler? = null
    private var timeoutRunnable: Runnable? = null

    var listener: OnChargeInfoListener? = null
    var loadingStatus = START_LOADING

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_charge_layout_loading, this, true)
    }

    /**
     * 设置超时状态
     */
    fun setTimeoutStatus(status: Int) {
        loadingStatus = status
        findViewById<AppCompatTextView>(R.id.tv_charge_loading_tips)?.apply {
            // START_LOADING shows the start tips with an orange bottom hint; any other status
            // value shows the stop tips with a red hint.
            text = if (status == START_LOADING) {
                this@ChargeInfoLoading.findViewById<AppCompatTextView>(R.id.tv_charge_loading_bottom_tips)?.text =
                    context.getString(R.string.sc_charge_info_start_charge_tips)
                this@ChargeInfoLoading.findViewById<AppCompatTextView>(R.id.tv_charge_loading_bottom_tips)?.setTextColor(
                    Color.parseColor("#FFA33D")
                )
                context.getString(R.string.sc_charge_info_start_loading_tips)
            } else {
                this@ChargeInfoLoading.findViewById<AppCompatTextView>(R.id.tv_charge_loading_bottom_tips)?.setText(
                    context.getString(R.string.sc_charge_info_move_car_tips)
                )
                this@ChargeInfoLoading.findViewById<AppCompatTextView>(R.id.tv_charge_loading_bottom_tips)?.setTextColor(
                    Color.parseColor("#FF5B4D")
                )
                context.getString(R.string.sc_charge_info_stop_loading_tips)
            }
        }
    }

    /**
     * 设置退出页面的超时
     */
    fun setTimeout() {
        exitPageTime.takeIf { it > 0 }?.apply {
            // Counts whole seconds since exitPageTime, truncated by integer division, so 2.9 s
            // counts as 2.
            val pageTime = (System.currentTimeMillis() - this) / 1000
            if (loadingStatus == START_LOADING) {
                // Example: an endTimeout of 120 with 30 s away leaves 90, while 150 s away would
                // go negative and is clamped to 0.
                endTimeout -= pageTime.toInt()
                if (endTimeout <= 0) endTimeout = 0
            } else {
                startTimeout -= pageTime.toInt()
                if (startTimeout <= 0) startTimeout = 0
            }
        }
    }

    /**
     * 启动加载动画
     */
    fun startLoadingAnim() {
        // Nothing starts when the counter for the current status is already zero or below.
        if (getTime() <= 0) return
        // The view acts only while GONE, so a repeated call while the countdown runs does not post
        // a second chain of ticks.
        if (visibility == GONE) {
            visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.iv_charge_info_time)?.text =
                context.getString(R.string.sc_charge_info_loading_time, getTime())
            val rotateAnim: Animation =
                AnimationUtils.loadAnimation(context, R.anim.sc_ui_loading_rotate)
            findViewById<AppCompatImageView>(R.id.iv_charge_info_loading)?.animation = rotateAnim
            findViewById<AppCompatImageView>(R.id.iv_charge_info_loading)?.startAnimation(rotateAnim)
            startPollHandler()
        }
    }

    /**
     * 关闭加载动画
     */
    fun stopLoadingAnim() {
        if (visibility == VISIBLE) {
            visibility = GONE
            // This clears every pending tick, but the counters keep their values in the companion,
            // so a later start resumes from there.
            timeoutHandler?.removeCallbacksAndMessages(null)
        }
    }

    /** 启动轮询 */
    private fun startPollHandler() {
        // Handler() binds to the calling thread's Looper, so this needs a thread that has one,
        // such as the main thread.
        if (timeoutHandler == null) timeoutHandler = Handler()
        // The runnable is built only once and reused for every later start.
        if (timeoutRunnable == null) {
            timeoutRunnable = object : Runnable {
                override fun run() {
                    if (loadingStatus == START_LOADING) {
                        endTimeout--
                    } else {
                        startTimeout--
                    }

                    val time = getTime()

                    findViewById<AppCompatTextView>(R.id.tv_charge_loading_tips)?.text =
                        getLoadingTips(time)
                    findViewById<AppCompatTextView>(R.id.iv_charge_info_time)?.apply {
                        text = context.getString(R.string.sc_charge_info_loading_time, time)
                    }

                    // Example: an endTimeout of 3 ticks to 2, 1 and 0 one second apart; at 0 the
                    // listener gets onLoadingFinish(START_LOADING) once, and nothing is reposted.
                    if (getTime() > 0) {
                        timeoutHandler?.postDelayed(timeoutRunnable, 1000)
                    } else {
                        listener?.onLoadingFinish(loadingStatus)
                    }
                }
            }
        }
        // The first decrement happens one second after the start.
        timeoutHandler?.postDelayed(timeoutRunnable, 1000)
    }

    /**
     * 获取超时文案
     */
    private fun getLoadingTips(time: Int): String {
        return if (loadingStatus == START_LOADING) {
            // From 161 to 180 this gives tips_1. Below that, 20-second bands rotate through
            // tips_2, tips_3 and tips_4, so 95 gives tips_2. Any value of 20 or below, or above
            // 180, falls to tips_3.
            when {
                161 <= time && 180 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_1)
                }
                141 <= time && 160 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_2)
                }
                121 <= time && 140 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_3)
                }
                101 <= time && 120 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_4)
                }
                81 <= time && 100 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_2)
                }
                61 <= time && 80 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_3)
                }
                41 <= time && 60 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_4)
                }
                21 <= time && 40 >= time -> {
                    context.getString(R.string.sc_charge_info_start_tips_2)
                }
                else -> {
                    context.getString(R.string.sc_charge_info_start_tips_3)
                }
            }
        } else {
            // In the stop state, 16 to 30 seconds gives tips_1 and every other value gives tips_2.
            if (16 <= time && 30 >= time) {
                context.getString(R.string.sc_charge_info_stop_tips_1)
            } else {
                context.getString(R.string.sc_charge_info_stop_tips_2)
            }
        }
    }

    /**
     * Choosing the counter by loadingStatus lets the start, tick and tips code serve both states.
     */
    private fun getTime(): Int =
        if (loadingStatus == START_LOADING) endTimeout else startTimeout

}
