/*
 * A TextWatcher that rewrites the field after every change into space-separated groups and then
 * moves the caret to the end.
 */
package com.alrebex.sc.money.view

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

/**
 * Groups what is typed into [editText] with spaces as the number type reads (bank card 4-4-4-…,
 * ID card 6-8-4, mobile 3-4-4) and keeps it within [maxLength] characters, spaces included.
 */
class EditTextFormatter(private val editText: EditText, maxLength: Int) : TextWatcher {

    enum class InputType(val groups: IntArray) {
        bankCardNumberType(intArrayOf(4, 4, 4, 4, 4, 4, 4, 4, 4, 4)),
        IDCardNumberType(intArrayOf(6, 8, 4)),
        mobilePhoneNumberType(intArrayOf(3, 4, 4))
    }

    /**
     * Changing this reformats only on the next edit; text already shown keeps its old grouping.
     */
    var inputType: InputType = InputType.bankCardNumberType

    /**
     * Set while the field is rewritten, because replace triggers afterTextChanged again.
     */
    private var formatting = false

    init {
        // Replaces any filters the EditText already had.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        val formatted = format(s.toString())
        // Returning when nothing has changed stops the rewrite loop and leaves the caret where it
        // is.
        if (formatted == s.toString()) return
        formatting = true
        s.replace(0, s.length, formatted)
        // The caret always lands at the end, even after an edit in the middle.
        editText.setSelection(s.length)
        formatting = false
    }

    private fun format(text: String): String {
        val plain = text.replace(" ", "")
        val out = StringBuilder()
        var index = 0
        for (size in inputType.groups) {
            if (index >= plain.length) break
            if (out.isNotEmpty()) out.append(' ')
            out.append(plain, index, minOf(plain.length, index + size))
            index += size
        }
        // Characters past the last group are appended without a space; for example, the mobile
        // type turns 123456789012 into 123 4567 89012.
        if (index < plain.length) out.append(plain, index, plain.length)
        return out.toString()
    }
}
