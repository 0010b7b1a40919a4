/*
 * The host implements onSelectFile, receiving the tapped grid position and a type.
 */
package com.alrebex.sc.stationmap.activity

/**
 * 纠错页的图片格点了“添加”：由宿主页面选图，选好的文件交回当前分页
 */
interface OnErrorCorrectionListener {
    fun onSelectFile(position: Int, type: Int)
}
