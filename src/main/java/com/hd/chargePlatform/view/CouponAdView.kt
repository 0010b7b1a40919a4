/*
 * Overlay holding a vertical RecyclerView of a CouponAdBean's coupons, fed through setData to
 * CouponAdAdapter. The close icon calls the listener's onCloseCouponAd, and with no listener set
 * that tap does nothing. The root's empty click listener swallows taps on the overlay so they
 * don't reach the views underneath.
 */
package com.hd.chargePlatform.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hd.chargePlatform.R
import com.hd.chargePlatform.bean.CouponAdBean
import unnamed.CouponAdAdapter

/**
 * 首页开屏活动优惠券弹框：列出发放的优惠券，关闭后经 listener 通知首页移除。
 */
class CouponAdView(context: Context) : FrameLayout(context) {
    private var listener: OnCouponAdListener? = null
    private val adapter = CouponAdAdapter(context)

    init {
        View.inflate(context, R.layout.sc_app_view_coupon_ad, this)
        val list = findViewById<RecyclerView>(R.id.rv_coupon_ad)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        setOnClickListener { }
        findViewById<View>(R.id.iv_coupon_ad_close).setOnClickListener { listener?.onCloseCouponAd() }
    }

    fun setListener(listener: OnCouponAdListener?) {
        this.listener = listener
    }

    fun setData(bean: CouponAdBean) {
        adapter.setData(bean.coupons)
    }

    interface OnCouponAdListener {
        fun onCloseCouponAd()
    }
}
