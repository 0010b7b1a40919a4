/*
 * A callback that takes the image list, possibly null, and the index to open first.
 */
package com.alrebex.sc.photoviewer

/**
 * 点了某张图片：打开大图浏览，从 position 开始。
 */
interface OnPreviewListener {
    fun onPreviewPhoto(list: ArrayList<String>?, position: Int)
}
