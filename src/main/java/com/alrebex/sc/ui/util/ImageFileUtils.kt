package com.alrebex.sc.ui.util

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * 图片文件
 */
object ImageFileUtils {

    /**
     * The file's uri, as the media scanner takes it.
     */
    @JvmStatic
    fun getUri(context: Context, file: File): Uri = Uri.fromFile(file)
}
