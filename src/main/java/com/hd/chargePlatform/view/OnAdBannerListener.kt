/*
 * A banner click listener for HomeAdBean items that also reports when the banner is closed.
 */
package com.hd.chargePlatform.view

import com.alrebex.sc.ui.view.banner.OnBannerListener
import com.hd.chargePlatform.bean.HomeAdBean

interface OnAdBannerListener : OnBannerListener<HomeAdBean> {
    fun onCloseAdBanner()
}
