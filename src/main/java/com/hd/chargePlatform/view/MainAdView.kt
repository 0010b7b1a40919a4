/*
 * Full-screen overlay wrapping a banner of home ads. setListener hands one listener to both the
 * close button and the banner, and setData passes the list to the banner's update. The empty click
 * listener on the root consumes taps so they don't fall through to the screen beneath.
 */
package com.hd.chargePlatform.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.alrebex.sc.ui.view.banner.BaseBannerView
import com.hd.chargePlatform.R
import com.hd.chargePlatform.bean.HomeAdBean

/**
 * 首页全屏广告：轮播首页广告图，点击经 listener.onBannerClick，关闭经 onCloseAdBanner。
 */
class MainAdView(context: Context) : FrameLayout(context) {
    private var listener: OnAdBannerListener? = null
    private val banner: HomeAdBannerView

    init {
        View.inflate(context, R.layout.sc_app_view_main_ad, this)
        banner = findViewById(R.id.banner_main_ad)
        setOnClickListener { }
        findViewById<View>(R.id.iv_main_ad_close).setOnClickListener { listener?.onCloseAdBanner() }
    }

    fun setListener(listener: OnAdBannerListener?) {
        this.listener = listener
        banner.setOnBannerListener(listener)
    }

    fun setData(list: MutableList<HomeAdBean>) {
        banner.update(list)
    }

    class HomeAdBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        BaseBannerView<HomeAdBean>(context, attrs) {
        /**
         * The banner gets each item's image through getUrl. Here that is activeImgUrl, or null for
         * a null item.
         */
        override fun getUrl(item: HomeAdBean?): String? = item?.activeImgUrl
    }
}
