/*
 * Collects a bank card number, identity number, holder name, phone number and SMS code, checks
 * them, and passes them to AddBankCardPresenter. The presenter answers through the contract
 * callbacks. A successful SMS request starts a 60-second countdown on the SMS button, and a
 * successful add closes the screen. Spaces and line breaks are removed from the card, identity and
 * phone fields before checking. Checking stops at the first bad field and shows a toast for it.
 */
package com.alrebex.sc.money.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.BankCardBean
import unnamed.AddBankCardContract
import unnamed.AddBankCardPresenter
import com.alrebex.sc.money.view.EditTextFormatter
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog

/**
 * @desc 添加银行卡
 */
class AddBankCardActivity : BaseMvpActivity<AddBankCardPresenter, AddBankCardContract.View>(), AddBankCardContract.View, View.OnClickListener {

    override val layoutId: Int = R.layout.sc_money_activity_add_bank_card

    override fun initPresenter(): AddBankCardPresenter {
        return AddBankCardPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_add_bank_card)
        // Both the confirm button and the SMS button are handled in onClick.
        findViewById<TextView>(R.id.sc_bank_card_add_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.b_bank_card_sms).setOnClickListener(this)
        val bankCardEditText = findViewById<EditText>(R.id.et_bank_card_id)
        val bankCardFormatter = EditTextFormatter(bankCardEditText, 48)
        bankCardFormatter.inputType = EditTextFormatter.InputType.bankCardNumberType

        //身份证输入限制
        val idCardEditText = findViewById<EditText>(R.id.et_bank_card_identity)
        val idCardFormatter = EditTextFormatter(idCardEditText, 21)
        idCardFormatter.inputType = EditTextFormatter.InputType.IDCardNumberType
        //手机号输入限制
        val phoneEditText = findViewById<EditText>(R.id.et_bank_card_phone)
        val phoneFormatter = EditTextFormatter(phoneEditText, 13)
        phoneFormatter.inputType = EditTextFormatter.InputType.mobilePhoneNumberType
    }

    /**
     * Returns false and shows a toast when the value is null or shorter than 11 characters. An
     * empty field has length 0, so it gets the format message rather than the empty message.
     * Values longer than 11 characters pass this check.
     */
    fun isPhoneNumRight(phoneNum: String?): Boolean {
        //验证手机号规则
        if (phoneNum == null) {
            showToast(R.string.sc_money_bank_card_phone_empty_note)
            return false
        } else if (phoneNum.length < 11) {
            showToast(R.string.sc_money_bank_card_phone_format_note)
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.b_bank_card_sms -> {
                val phone = delSpace(findViewById<EditText>(R.id.et_bank_card_phone).text.toString())
                if (isPhoneNumRight(phone)) {
                    // The non-null assertion holds because isPhoneNumRight has already returned
                    // false for null.
                    mPresenter?.getPhoneCode(phone!!)
                }
            }

            R.id.sc_bank_card_add_ok -> {
                val bankCard = delSpace(findViewById<EditText>(R.id.et_bank_card_id).text.toString())
                val idenNum = delSpace(findViewById<EditText>(R.id.et_bank_card_identity).text.toString())
                // The holder name does not go through delSpace, so any spaces inside it are kept.
                val bankCardName = findViewById<EditText>(R.id.et_bank_card_name).text.toString()
                val phone = delSpace(findViewById<EditText>(R.id.et_bank_card_phone).text.toString())
                val card = BankCardBean(bankCard, idenNum, bankCardName, phone)
                val code = findViewById<EditText>(R.id.et_bank_card_sms).text.toString()
                // Fields are checked in this order: name, identity, card, phone, code. The first
                // failure shows its toast and returns without calling the presenter.
                if (TextUtils.isEmpty(card.userName)) {
                    showToast(R.string.sc_money_bank_card_user_name_note)
                    return
                }
                if (TextUtils.isEmpty(card.idenNum)) {
                    showToast(R.string.sc_money_bank_card_id_note)
                    return
                }
                if (TextUtils.isEmpty(card.bankCard)) {
                    showToast(R.string.sc_money_bank_card_card_note)
                    return
                }
                if (!isPhoneNumRight(card.phone)) {
                    return
                }

                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.sc_money_bank_card_checkcode_note)
                    return
                }
                mPresenter?.addBankCard(code, card)
            }
        }
    }

    /**
     * Removes carriage returns, line feeds and plain spaces, and a null input gives null. For
     * example, "6222 0200 1234" becomes "622202001234".
     */
    private fun delSpace(str: String?): String? = str?.replace("\r".toRegex(), "")?.replace("\n".toRegex(), "")?.replace(" ", "")

    override fun addBankCardSuccess(message: String?) {
        finish()
    }

    override fun addBankCardFail(code: Int?, message: String?) {
        // Code 6 gets a dialog with only a confirm button. Any other code, including null, gets
        // just a toast.
        if (code == 6) {
            showWarningDialog(message)
        } else {
            showToast(message)
        }
    }

    override fun getPhoneCodeSuccess(message: String?) {
        showToast(R.string.sc_money_sms_send)
        // Runs for 60,000 ms in total and ticks every 1,000 ms.
        val countDownTimer = MyCountDownTimer(60 * 1000, 1000)
        countDownTimer.start()
    }

    override fun getPhoneCodeFail(code: Int?, message: String?) {
        showToast(message)
    }

    private fun showWarningDialog(message: String?) {
        // Does not show the dialog fragment once the activity is finishing.
        if (isFinishing) return
        ScCommonDialog.newInstance().setTitleStr(getString(R.string.sc_money_bank_card_note)).setContentStr(message).setConfirmStr(getString(R.string.sc_money_recharge_dialog_ok)).setShowCancelBtn(false).show(supportFragmentManager, "sc_dialog")
    }

    /**
     * Declared inner so it can call the activity's findViewById and getString.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            val button = findViewById<TextView>(R.id.b_bank_card_sms)
            button.text = getString(R.string.sc_money_sms_resend)
            button.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            val button = findViewById<TextView>(R.id.b_bank_card_sms)
            // Integer division drops the remainder, so 59,400 ms left shows as 59. The button
            // stays unclickable on every tick until onFinish turns it back on with the resend
            // text.
            button.text = getString(R.string.sc_money_sms_left, millisUntilFinished / 1000)
            button.isClickable = false
        }
    }
}
