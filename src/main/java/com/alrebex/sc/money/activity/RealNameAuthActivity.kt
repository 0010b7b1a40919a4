/*
 * Shows a real-name authentication form with a name field, an ID field and a submit button that is
 * enabled only while both fields are non-empty. A text watcher on each field updates its validity
 * flag and then recomputes the button state, and the name watcher also caps the name at 30
 * characters by restoring the last accepted text. Submit passes uuid, name and ID to the
 * presenter, which reports back through submitSuccess or submitFail. On success the activity opens
 * the result screen, returns the name and uuid as its result, and finishes.
 */
package com.alrebex.sc.money.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.MoneyRouter
import unnamed.RealNameAuthContract
import unnamed.RealNameAuthPresenter

/**
 * 实名认证
 */
class RealNameAuthActivity : BaseMvpActivity<RealNameAuthPresenter, RealNameAuthContract.View>(), RealNameAuthContract.View, View.OnClickListener {

    private var isValidName = false
    private var isValidId = false
    /**
     * A plain field so the injector can assign it; it becomes null when the extra is absent.
     */
    @JvmField
    var uuid: String? = ""

    /**
     * The last name text of at most 30 characters, used to roll back overlong input.
     */
    private var currentNameText = ""

    override val layoutId = R.layout.sc_money_activity_real_name_auth

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_auth_title)
        findViewById<AppCompatTextView>(R.id.tv_submit_auth)?.setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.et_auth_name)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    isValidName = (s?.toString()?.length ?: 0) > 0
                    val length = s?.toString()?.length ?: 0
                    // Example: pasting a 31-character name shows the tip and restores the previous
                    // text. That setText call re-enters this watcher with the old text, which then
                    // takes the else branch and recomputes the flag.
                    if (length > 30) {
                        showToast(R.string.sc_money_real_name_auth_max_limit_tips)
                        // Restore the last accepted name that fits the limit
                        findViewById<AppCompatEditText>(R.id.et_auth_name)?.setText(currentNameText)
                        findViewById<AppCompatEditText>(R.id.et_auth_name)?.setSelection(currentNameText.length)
                    } else if (length <= 30) {
                        currentNameText = s?.toString() ?: ""
                    }
                    setSubmitEnable()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }
        findViewById<AppCompatEditText>(R.id.et_auth_id)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // This only checks that the field is non-empty; no format check is made here.
                    isValidId = (s?.toString()?.length ?: 0) > 0
                    setSubmitEnable()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        }
    }

    private fun setSubmitEnable() {
        findViewById<AppCompatTextView>(R.id.tv_submit_auth)?.isEnabled = isValidName && isValidId
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit_auth -> {
                val name = findViewById<AppCompatEditText>(R.id.et_auth_name)?.text?.toString()
                val id = findViewById<AppCompatEditText>(R.id.et_auth_id)?.text?.toString()
                // A null uuid or null field text is sent as an empty string.
                mPresenter?.submit(uuid ?: "",name ?: "", id ?: "")
            }
        }
    }

    override fun initPresenter(): RealNameAuthPresenter = RealNameAuthPresenter()

    override fun submitSuccess(name: String, uuid: String) {
        MoneyRouter.toAuthResult(this, true)
        setResult(RESULT_OK, Intent().apply {
            putExtra("name", name)
            putExtra("uuid", uuid)
        })
        finishAfterTransition()
    }

    /**
     * Shows the message, or an empty toast if it is null, then opens the failure result screen
     * while this form stays open.
     */
    override fun submitFail(code: Int?, message: String?) {
        showToast(message ?: "")
        MoneyRouter.toAuthResult(this, false)
    }

}
