/*
 * Callback for a banner click, passing the clicked row or null.
 */
package com.alrebex.sc.ui.view.banner

interface OnBannerListener<T> {
    /**
     * banner 点击事件回调
     */
    fun onBannerClick(row: T?)
}
