/*
 * Keyboard view that only stores the plate-number mode flag. It changes no keys itself; the page
 * reads the flag and swaps keyboards.
 */
package com.alrebex.sc.car.view

import android.content.Context
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet

/**
 * 车牌键盘：省份简称键盘和数字字母键盘共用的视图。
 * 号码位模式（第三位起）下可输入数字，不可输入字母 I 和 O；由页面按当前编辑位切换。
 */
class PlateKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    KeyboardView(context, attrs) {

    private var plateNoContentMode = false

    fun setPlateNoContentMode(contentMode: Boolean) {
        plateNoContentMode = contentMode
    }

    fun isPlateNoContentMode(): Boolean = plateNoContentMode
}
