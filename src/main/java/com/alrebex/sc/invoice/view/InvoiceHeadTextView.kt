/*
 * Builds one read-only row in code: a title and a right-aligned value in 1:2 weighted columns. It
 * is styled like InvoiceHeadEditView but has no input or listener. The setters only push text or
 * color into the two children.
 */
package com.alrebex.sc.invoice.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alrebex.sc.invoice.R

/**
 * 开票页的一行只读信息：左侧标题，右侧内容。
 */
class InvoiceHeadTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val valueView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_48dp)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_sub_title_text))
        valueView.setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_title_text))
        valueView.gravity = Gravity.END
        // getDimension already gives pixels, hence the PX units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sc_ui_txt_size_14sp))
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sc_ui_txt_size_14sp))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setValue(value: String?) {
        valueView.text = value
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat. A raw color value would
     * fail the resource lookup.
     */
    fun setValueColor(colorRes: Int) {
        valueView.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
