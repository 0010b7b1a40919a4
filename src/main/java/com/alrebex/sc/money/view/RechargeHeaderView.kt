/*
 * Header for entering a recharge amount. Tapping the input area swaps the amount label for an edit
 * field and opens the keyboard. A TextWatcher built in the constructor rolls back entries longer
 * than three characters that are not 1000 to the last three-character value seen, and clears a
 * value of zero. The editor-action listener refuses to confirm an amount below MIN_MONEY and shows
 * a toast instead. Callers read and write the amount through getValue and setValue, hide the
 * keyboard on outside touches through shouldHideInput, and detach the watcher with
 * removeTextChangedListener.
 */
package com.alrebex.sc.money.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.money.R
import unnamed.KeyboardUtils
import java.util.regex.Pattern

class RechargeHeaderView : RelativeLayout, View.OnClickListener {

    /**
     * Kept in a field so removeTextChangedListener can detach the same instance that was added.
     */
    private var textWatcher: TextWatcher? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.sc_money_layout_recharge_header, this, true)
        this.findViewById<ConstraintLayout>(R.id.cl_recharge_input_money)?.setOnClickListener(this)
        // 设置输入框输入联动作用
        textWatcher = initInputWatcher(this.findViewById(R.id.et_payment_input_money))
        this.findViewById<AppCompatEditText>(R.id.et_payment_input_money)?.addTextChangedListener(textWatcher)
        this.findViewById<AppCompatEditText>(R.id.et_payment_input_money).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Search, done and next are all treated as confirming the amount; other actions
                // fall through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                ) {
                    val model = this@RechargeHeaderView.findViewById<AppCompatEditText>(R.id.et_payment_input_money)
                    val result = model.text.toString()
                    if (result.isEmpty()) {
                        Toast.makeText(context, context?.getString(R.string.sc_money_input_min_limit) ?: "", Toast.LENGTH_SHORT)
                            .show()
                        return true
                    } else {
                        // Example: "12" gives 12, below MIN_MONEY of 15, so the toast shows;
                        // returning true consumes the action so its default handling does not run.
                        if (result.toInt() < MIN_MONEY) {
                            Toast.makeText(context, context?.getString(R.string.sc_money_input_min_limit) ?: "", Toast.LENGTH_SHORT)
                                .show()
                            return true
                        }
                    }
                }
                // Returning false lets the system handle the action as usual, including for
                // amounts of 15 or more.
                return false
            }
        })
    }

    fun setPayTips(tips: String?) {
        if (tips.isNullOrEmpty()) {
            val model = this.findViewById<AppCompatTextView>(R.id.tv_pay_activity_tips)
            model?.visibility = View.GONE
            model?.text = ""
        } else {
            val model = this.findViewById<AppCompatTextView>(R.id.tv_pay_activity_tips)
            model?.visibility = View.VISIBLE
            model?.text = tips
        }
    }

    private fun initInputWatcher(text: EditText): TextWatcher {
        return object : TextWatcher {
            /**
             * Last three-character value seen before an edit; onTextChanged writes it back when a
             * longer entry is rejected. It starts empty, so a rejected entry made before any
             * three-character value was seen leaves the field empty.
             */
            private var outStr = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Logger.debug(TAG, "beforeTextChanged s is $s")
                try {
                    val inStr = s.toString()
                    // Non-numeric text makes toInt throw; the catch below leaves outStr unchanged.
                    if (inStr.length == 3 && inStr.toInt() >= 10) {
                        outStr = inStr
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val result = s.toString()
                Logger.debug(TAG, "onTextChanged s is $result")
                if (!TextUtils.isEmpty(s)) {
                    // The pattern accepts 1 to 999 without a leading zero, or exactly 1000.
                    val pattern = Pattern.compile("^([1-9][0-9]{0,2}|1000)\$")
                    val matcher = pattern.matcher(s)
                    // No Match
                    if (!matcher.find() && result.length > 3) {
                        text.setText(outStr)
                        if (outStr.length == 3) {
                            text.setSelection(3)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                val result = s.toString()
                Logger.debug(TAG, "afterTextChanged s is $result")
                if (!TextUtils.isEmpty(result)) {
                    val money = s.toString().toInt()
                    // A value of zero, such as "0" or "00", is wiped; the resulting empty text
                    // skips this block when the watcher runs again.
                    if (money <= 0) {
                        text.setText("")
                    }
                }
            }
        }
    }

    /**
     * Fills both the label and the edit field, then moves the cursor to the end; setText here also
     * runs the watcher above.
     */
    fun setValue(money: String) {
        findViewById<TextView>(R.id.tv_payment_input_money)?.text = money
        this.findViewById<AppCompatEditText>(R.id.et_payment_input_money)?.setText(money)
        this.findViewById<AppCompatEditText>(R.id.et_payment_input_money)?.setSelection(money.length)
    }

    fun getValue(): String {
        val model = this.findViewById<AppCompatEditText>(R.id.et_payment_input_money)
        return model.text.toString()
    }

    fun clearEditView() {
        this.findViewById<AppCompatEditText>(R.id.et_payment_input_money)?.text?.clear()
    }

    fun removeTextChangedListener() {
        this.findViewById<AppCompatEditText>(R.id.et_payment_input_money)?.removeTextChangedListener(textWatcher)
    }

    fun shouldHideInput(event: MotionEvent) {
        if (isShouldHideInput(event)) {
            KeyboardUtils.hideSoftInput(context, this.findViewById<AppCompatEditText>(R.id.et_payment_input_money))
        }
    }

    /**
     * A touch counts as outside unless it lies strictly inside the input layout's rectangle, built
     * from its window position plus its width and height; a point on the border counts as outside.
     */
    private fun isShouldHideInput(event: MotionEvent): Boolean {
        val inputLayout = this.findViewById<ConstraintLayout>(R.id.cl_recharge_input_money)
        val xy = intArrayOf(0, 0)
        inputLayout.getLocationInWindow(xy)
        val left = xy[0]
        val top = xy[1]
        val bottom = top + inputLayout.height
        val right = left + inputLayout.width

        return if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
            false
        } else true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_recharge_input_money -> onRestMoney()
        }
    }

    /**
     * Swaps the label for the edit field and opens the keyboard on it.
     */
    private fun onRestMoney() {
        findViewById<TextView>(R.id.tv_payment_input_money).visibility = View.GONE
        findViewById<AppCompatEditText>(R.id.et_payment_input_money).visibility = View.VISIBLE
        KeyboardUtils.showSoftInput(context, this.findViewById<AppCompatEditText>(R.id.et_payment_input_money))
    }

    companion object {
        private const val TAG = "RechargeHeaderView"
        /**
         * Lowest amount accepted when a keyboard action confirms entry.
         */
        const val MIN_MONEY = 15
    }
}
