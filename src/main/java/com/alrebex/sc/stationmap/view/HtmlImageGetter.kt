/*
 * Supplies the navigation icon for every <img> in Html-parsed text, whatever the tag's source.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import com.alrebex.sc.stationmap.R

/**
 * 地址后的 <img/>：导航图标，按它自身大小画在文字里
 */
class HtmlImageGetter(private val context: Context) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable? {
        val drawable = context.getDrawable(R.drawable.sc_station_detail_icon_navigation) ?: return null
        // Html needs bounds set before drawing, so the icon's intrinsic size is used.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }
}
