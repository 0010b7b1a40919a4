/*
 * Builds one editable row in code: a title TextView and an EditText side by side, with the
 * EditText's text sent to a listener after every change. The setters only push values into the two
 * children, and value reads the current text back. setValue also fires the watcher, so a listener
 * set beforehand hears the initial value too.
 */
package com.alrebex.sc.invoice.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alrebex.sc.invoice.R

/**
 * 开票页的一行可编辑信息（邮箱、邮寄地址、收件人、联系电话）：每次输入变化都告知监听者。
 */
class InvoiceHeadEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val valueView = EditText(context)
    /**
     * Null until setListener is called; while it is null, edits are not reported.
     */
    private var listener: OnInvoiceHeadEditListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Keeps the row at least the sc_ui_dimen_48dp height, even with one short line.
        minimumHeight = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_48dp)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_sub_title_text))
        valueView.setTextColor(ContextCompat.getColor(context, R.color.sc_ui_color_title_text))
        valueView.gravity = Gravity.END
        // Clearing the background drops the EditText's default underline.
        valueView.background = null
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sc_ui_txt_size_14sp))
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sc_ui_txt_size_14sp))
        // Zero widths with weights 1 and 2 give the title one third of the row and the value two
        // thirds.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        valueView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Fires for every change, whether from typing or from setValue. A null Editable is
            // reported as an empty string.
            override fun afterTextChanged(s: Editable?) {
                listener?.onEmailChanged(s?.toString() ?: "")
            }
        })
    }

    /**
     * 当前输入的内容
     */
    val value: String
        get() = valueView.text.toString()

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setValue(value: String?) {
        valueView.setText(value)
    }

    fun setHintValue(hint: String?) {
        valueView.hint = hint
    }

    fun setInputType(type: Int) {
        valueView.inputType = type
    }

    fun setListener(listener: OnInvoiceHeadEditListener?) {
        this.listener = listener
    }

    interface OnInvoiceHeadEditListener {
        fun onEmailChanged(email: String)
    }
}
