/*
 * Lets the page supply how each rich-text image address reaches its ImageView.
 */
package com.alrebex.sc.stationmap.view.richtext

import android.widget.ImageView

/**
 * 图文内容里的图片由页面给出的装载器装进 ImageView；index 为图片在内容中的位置
 */
interface RichTextImageLoader {
    fun loadImage(url: String, view: ImageView, index: Int)
}
