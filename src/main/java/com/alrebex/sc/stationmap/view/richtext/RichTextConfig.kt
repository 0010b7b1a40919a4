/*
 * A single eagerly created instance holds the image loader that RichTextEditor uses when it
 * inserts an image.
 */
package com.alrebex.sc.stationmap.view.richtext

/**
 * 图文控件共用的配置：图片装载器（页面销毁时置空，避免持有页面）
 */
class RichTextConfig private constructor() {

    var imageLoader: RichTextImageLoader? = null
        private set

    fun setImageLoader(loader: RichTextImageLoader?) {
        imageLoader = loader
    }

    companion object {
        private val instance = RichTextConfig()

        @JvmStatic
        fun getInstance(): RichTextConfig = instance
    }
}
