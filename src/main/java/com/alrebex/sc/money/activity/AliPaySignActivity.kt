/*
 * Lets the user choose between paying from the account balance (type 0) and an Alipay
 * signed-agreement payment (type 1), and start signing one. The screen opens with "--" placeholder
 * amounts and both options disabled. onResume asks the presenter for balances, and
 * queryBalanceSuccess then fills in the amounts, the sign state, the default choice and which
 * options are enabled. Clicks ask the presenter to switch type or to sign, and its callbacks
 * update the checkboxes and sign widgets while payType tracks the confirmed choice. Leaving by
 * back or by the header button returns the checked type to the caller as a "pay_type" extra.
 */
package com.alrebex.sc.money.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import unnamed.AliPaySignContract
import unnamed.AliPaySignPresenter
import unnamed.MoneyFormatter
import unnamed.MoneyPrefs
import unnamed.MoneyRouter

/**
 * 支付宝签约页面
 */
class AliPaySignActivity : BaseMvpActivity<AliPaySignPresenter, AliPaySignContract.SignView>(),
    AliPaySignContract.SignView, View.OnClickListener {
    /**
     * This is the amount the payment needs, filled by the ARouter syringe from the intent and 0
     * when the extra is absent; queryBalanceSuccess enables balance pay only if the account
     * balance reaches it.
     */
    @JvmField
    var consumeBalance: Float = 0.0f

    /**
     * Holds the last pay type the presenter confirmed; it is null until the first
     * switchPayTypeSuccess, so the first click on either option always requests a switch.
     */
    private var payType: Int? = null

    override val layoutId: Int = R.layout.sc_money_activity_ali_pay_sign

    override fun initPresenter() = AliPaySignPresenter()

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_ali_sign_title)
        findViewById<AppCompatTextView>(R.id.tv_account_pay_balance)?.text =
            getString(R.string.sc_money_account_balance, "--")
        findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance)?.text =
            getString(R.string.sc_money_ali_sign_balance, "--")
        setAliSignView()
        findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_go_recharge)?.setOnClickListener(this)

        // Both options start disabled until balances arrive, so nothing can be picked while the
        // placeholders are shown.
        setBalanceViewStatus(false)
        setAliCreditViewStatus(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the recharge screen queries balances and sign
        // state again.
        this.mPresenter?.queryBalance()
    }

    private fun setAliSignView() {
        // The iv_ali_sign_new marker shows while MoneyPrefs.aliSignNew is true; choosing the
        // signed option or agreeing to sign sets the flag to false.
        findViewById<AppCompatImageView>(R.id.iv_ali_sign_new)?.visibility =
            if (MoneyPrefs.aliSignNew) View.VISIBLE else View.GONE
        setAliSignStatus(false)
    }

    /**
     * Switches between the signed layout (selectable option, cancel link, signed balance) and the
     * unsigned layout, which only offers the open-sign link.
     */
    private fun setAliSignStatus(isSign: Boolean) {
        if (isSign) {
            findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)?.visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)?.visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance)?.visibility =
                View.VISIBLE
        } else {
            findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)?.visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)?.visibility =
                View.GONE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance)?.visibility =
                View.GONE
        }
    }

    /**
     * Signing success shows the signed layout; the checked pay type stays as it was.
     */
    override fun onPaySuccess(payWay: Int?) {
        showToast(R.string.sc_money_ali_sign_success)
        setAliSignStatus(true)
    }

    override fun onPayCancel(payWay: Int?) {
        //不处理
    }

    override fun onPayWayNonSupport(payWay: Int?) {
        //不处理
    }

    override fun onPayFailure(payWay: Int?, errCode: Int) {
        // Only error code 4001 gets its own message and every other code shows the generic failure
        // text; both paths go back to the unsigned layout.
        if (errCode == 4001) {
            showToast(R.string.sc_money_ali_sign_no_install_failed)
        } else {
            showToast(R.string.sc_money_ali_sign_failed)
        }
        setAliSignStatus(false)
    }

    override fun queryBalanceFail(code: Int?, errorMsg: String?) {
        // A null message still shows a toast, with empty text.
        showToast(errorMsg ?: "")
    }

    private fun showCancelAliSignDialog() {
        // Skips showing the dialog when the activity is already finishing.
        if (isFinishing) {
            return
        }
        // The dialog only informs: it has no cancel button and no callback, so confirming triggers
        // no action here.
        ScCommonDialog.newInstance().setShowCancelBtn(false)
            .setConfirmStr(getString(R.string.sc_ui_common_i_know))
            .setContentStr(getString(R.string.sc_money_cancel_ali_sign_content))
            .show(supportFragmentManager, "sc_dialog")
    }

    /**
     * Back is routed through the header handler so both exits set the pay_type result.
     */
    override fun onBackPressed() {
        onHeadLeftClicked()
    }

    override fun onHeadLeftClicked() {
        val intent = Intent()
        // This is null when the view is missing; anything but true, including a disabled and
        // unchecked balance row, reports type 1.
        val isBalancePay = findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.isChecked
        // 0：账户余额支付，1：支付宝签约支付
        intent.putExtra(
            "pay_type",
            if (isBalancePay == true) 0 else 1
        )
        // RESULT_OK is set on this path whether or not the type changed.
        setResult(Activity.RESULT_OK, intent)
        super.onHeadLeftClicked()
    }

    override fun queryBalanceSuccess(
        accountBalance: Float,
        aliBalance: Float,
        signStatus: Int,
        defaultPayType: Int,
        isAliCreditDisable: Boolean
    ) {
        // The container is shown again here because querySignFailed hides it.
        findViewById<LinearLayout>(R.id.ll_ali_sign_container)?.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_account_pay_balance)?.text =
            getString(
                R.string.sc_money_account_balance,
                MoneyFormatter.format(accountBalance)
            )
        findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance)?.text =
            getString(R.string.sc_money_ali_sign_balance, MoneyFormatter.format(aliBalance))
        // Only signStatus 1 counts as signed; any other value gives the unsigned layout.
        setAliSignStatus(signStatus == 1)
        switchPayTypeSuccess(defaultPayType)
        // This runs after the default type is applied. With consumeBalance 12.5 and accountBalance
        // 10.0, the balance row ends up disabled and unchecked even when defaultPayType was 0,
        // while payType still holds 0. Equal amounts count as enough.
        setBalanceViewStatus(accountBalance >= consumeBalance)
        // This is applied after the sign layout, so a disabled credit option also hides the cancel
        // link even when signStatus is 1.
        setAliCreditViewStatus(!isAliCreditDisable)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ck_tv_account_balance_pay -> {
                // Only a change from the confirmed type reaches the presenter; the checkbox itself
                // changes only through switchPayTypeSuccess, because a CheckedTextView does not
                // toggle on click.
                if (this.payType != 0) {
                    this.mPresenter?.switchPayType(0)
                }
            }
            R.id.ck_tv_ali_sign_pay -> {
                if (this.payType != 1) {
                    // Picking the signed option hides the marker as well as requesting the switch.
                    MoneyPrefs.aliSignNew = false
                    findViewById<AppCompatImageView>(R.id.iv_ali_sign_new)?.visibility =
                        View.GONE
                    this.mPresenter?.switchPayType(1)
                }
            }
            R.id.tv_open_ali_pay_sign -> {
                showOpenAliDialog()
            }
            R.id.tv_ali_sign_pay_cancel -> {
                showCancelAliSignDialog()
            }
            R.id.tv_go_recharge -> {
                MoneyRouter.toRecharge(this)
            }
        }
    }

    override fun querySignFailed(signStatus: Int?, errorMsg: String?) {
        // Hides the whole payment-options container, not just the sign widgets, and stops the
        // loading indicator.
        findViewById<LinearLayout>(R.id.ll_ali_sign_container)?.visibility = View.GONE
        showToast(errorMsg ?: "")
        this.hideLoading()
    }

    override fun switchPayTypeSuccess(payType: Int) {
        // Any value other than 0 checks the signed option, so the two checkboxes are never both
        // checked by this method.
        this.payType = payType
        if (payType == 0) {
            findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.isChecked = true
            findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.isChecked = false
        } else {
            findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.isChecked = false
            findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.isChecked = true
        }
    }

    override fun switchPayTypeFailed(payWay: Int?, errorMsg: String?) {
        // On failure, the checkboxes and payType keep their previous state.
        showToast(errorMsg ?: "")
    }

    /**
     * Besides changing the icon and text colour, the disabled branch unchecks the row; the enabled
     * branch never checks it again.
     */
    private fun setBalanceViewStatus(isBalanceEnough: Boolean) {
        if (isBalanceEnough) {
            findViewById<AppCompatImageView>(R.id.iv_account_balance_pay)
                ?.setImageResource(R.drawable.sc_money_pay_type_4_account_balance)
            findViewById<AppCompatTextView>(R.id.tv_account_balance_pay)
                ?.setTextColor(Color.parseColor("#0E1F33"))
            findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.isEnabled = true
        } else {
            findViewById<AppCompatImageView>(R.id.iv_account_balance_pay)
                ?.setImageResource(R.drawable.sc_money_pay_type_4_account_balance_disable)
            findViewById<AppCompatTextView>(R.id.tv_account_balance_pay)
                ?.setTextColor(Color.parseColor("#A4A9AF"))
            findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.isEnabled = false
            findViewById<CheckedTextView>(R.id.ck_tv_account_balance_pay)?.isChecked = false
        }
    }

    /**
     * Enables or disables the signed option, its open and cancel links and the disable label
     * together; the enabled branch leaves the cancel link's visibility to setAliSignStatus.
     */
    private fun setAliCreditViewStatus(isEnable: Boolean) {
        if (isEnable) {
            findViewById<AppCompatImageView>(R.id.iv_ali_sign_pay)
                ?.setImageResource(R.drawable.sc_money_pay_type_4_ali_sign)
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay)
                ?.setTextColor(Color.parseColor("#0E1F33"))
            findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.isEnabled = true
            findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)?.isEnabled = true
            findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)
                ?.setTextColor(Color.parseColor("#4187FF"))
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)?.isEnabled = true
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)
                ?.setTextColor(Color.parseColor("#4187FF"))
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_disable)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance_tips)
                ?.setTextColor(Color.parseColor("#FF5B4D"))
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance_tips)
                ?.setBackgroundResource(R.drawable.sc_money_shape_corner_1aff5b4d_2dp)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_ali_sign_pay)
                ?.setImageResource(R.drawable.sc_money_pay_type_4_ali_sign_disable)
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay)
                ?.setTextColor(Color.parseColor("#A4A9AF"))
            findViewById<CheckedTextView>(R.id.ck_tv_ali_sign_pay)?.isEnabled = false
            findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)?.isEnabled = false
            findViewById<AppCompatTextView>(R.id.tv_open_ali_pay_sign)
                ?.setTextColor(Color.parseColor("#A4A9AF"))
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)?.isEnabled = false
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)
                ?.setTextColor(Color.parseColor("#A4A9AF"))
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_cancel)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_disable)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance_tips)
                ?.setTextColor(Color.parseColor("#A4A9AF"))
            findViewById<AppCompatTextView>(R.id.tv_ali_sign_pay_balance_tips)
                ?.setBackgroundResource(R.drawable.sc_money_shape_corner_1aa4a9af_2dp)
        }
    }

    private fun showOpenAliDialog() {
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance().setShowCancelBtn(true).setTitleStr(getString(R.string.sc_money_text_disclaimer))
            .setConfirmStr(getString(R.string.sc_money_text_agree_jump))
            .setCancelStr(getString(R.string.sc_money_text_disagree_jump))
            .setContentStr(getString(R.string.sc_money_dialog_open_ali_sign_content))
            .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                // Index 0 hides the marker and asks the presenter to start signing, passing this
                // activity; any other index does nothing in this callback.
                override fun onButtonClick(btnIndex: Int) {
                    // 0：同意并跳转
                    if (btnIndex == 0) {
                        MoneyPrefs.aliSignNew = false
                        findViewById<AppCompatImageView>(R.id.iv_ali_sign_new)?.visibility =
                            View.GONE
                        this@AliPaySignActivity.mPresenter?.querySign(this@AliPaySignActivity)
                    }
                }
            }).show(supportFragmentManager, "sc_dialog")
    }
}
