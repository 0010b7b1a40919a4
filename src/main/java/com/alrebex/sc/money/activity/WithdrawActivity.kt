/*
 * Runs the withdrawal screen. It loads the withdrawal info on every resume and shows either the
 * bound bank card or an add-card entry, together with the amount, tax and after-tax figures. The
 * request button is enabled only when a card is bound and the policy checkbox is ticked. Presenter
 * results come back through the View callbacks, and `withdrawBean` keeps the latest result; its
 * contents are what `applyWithdraw` sends. Checkbox changes and new results both recompute the
 * button state through `setApplyWithdrawEnable`.
 */
package com.alrebex.sc.money.activity

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.WithdrawBean
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.BubbleActionHandler
import unnamed.MoneyFormatter
import unnamed.WithdrawContract
import unnamed.WithdrawPresenter
import unnamed.MoneyRouter

class WithdrawActivity : BaseMvpActivity<WithdrawContract.Presenter, WithdrawContract.View>(), WithdrawContract.View,View.OnClickListener {

    /**
     * Null until the first successful query. While it is null, request clicks do nothing.
     */
    private var withdrawBean: WithdrawBean? = null

    @LayoutRes override val layoutId = R.layout.sc_money_activity_withdraw

    override fun initPresenter(): WithdrawContract.Presenter {
        return WithdrawPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_withdraw_title)
        setHeadRightText(R.string.sc_money_withdraw_record_title)
        findViewById<FrameLayout>(R.id.fl_withdraw_add_bank_card)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_withdraw_request)?.setOnClickListener(this)
        // Combines the new checkbox state with the card of the stored bean. Before any result
        // arrives, that counts as no card.
        findViewById<CheckBox>(R.id.cb_withdraw_policy)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setApplyWithdrawEnable(isChecked,withdrawBean?.bankCard?.isNotEmpty() ?: false)
            }
        })
        findViewById<AppCompatTextView>(R.id.tv_withdraw_policy_1)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_withdraw_policy_2)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_withdraw_policy_3)?.setOnClickListener(this)
        // Disables the request button until data arrives.
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the add-card or record screens also resumes this activity, so the card
        // and amounts are reloaded each time.
        mPresenter?.queryWithdraw()
    }

    override fun onHeadRightClicked() {
        MoneyRouter.toWithdrawRecord(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.fl_withdraw_add_bank_card -> MoneyRouter.toAddBankCard(this)
            R.id.tv_withdraw_request -> withdrawBean?.let { mPresenter?.applyWithdraw(it) }
            // Tapping either policy text flips the checkbox, which fires the listener above and
            // recomputes the button state.
            R.id.tv_withdraw_policy_1,R.id.tv_withdraw_policy_3 ->{
                findViewById<CheckBox>(R.id.cb_withdraw_policy)?.let {
                    it.isChecked = !(findViewById<CheckBox>(R.id.cb_withdraw_policy)?.isChecked ?: false)
                }
            }
            R.id.tv_withdraw_policy_2 ->{
                // Opens the agreement page under the environment's mobile base URL.
                BubbleActionHandler.openUrl(this,"${EnvConfig.MOBILE_URL}FreelanceServiceAgreements.html")
            }
        }
    }

    override fun queryWithdrawSuccess(bean: WithdrawBean?) {
        // Stored before the null check, so a null result also clears the bean, while the views
        // keep their previous values.
        withdrawBean = bean
        bean?.let {
            // Only a non-null, non-empty card number counts as bound.
            if(it.bankCard?.isNotEmpty() == true){
                findViewById<FrameLayout>(R.id.fl_withdraw_add_bank_card)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_withdraw_bank_card)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_withdraw_bank_num)?.text = it.bankCard ?: ""
                findViewById<AppCompatTextView>(R.id.tv_withdraw_bank_name)?.text = it.bankName ?: ""
                // Keeps whatever the user has already chosen on the checkbox, rather than
                // resetting it.
                setApplyWithdrawEnable(findViewById<CheckBox>(R.id.cb_withdraw_policy)?.isChecked ?: false, true)
            }else{
                findViewById<FrameLayout>(R.id.fl_withdraw_add_bank_card)?.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_withdraw_bank_card)?.visibility = View.GONE
                setApplyWithdrawEnable(findViewById<CheckBox>(R.id.cb_withdraw_policy)?.isChecked ?: false, false)
            }
            // Missing amounts are shown as a formatted 0.
            findViewById<AppCompatTextView>(R.id.tv_withdraw_value)?.text = MoneyFormatter.format(it.withdrawalAmount ?: 0.0f)
            // The formatted value is inserted into the `sc_money_recharge_money` string resource.
            findViewById<AppCompatTextView>(R.id.tv_withdraw_rate_payment_value)?.text = getString(R.string.sc_money_recharge_money,MoneyFormatter.format(it.taxAmount ?: 0.0f))
            findViewById<AppCompatTextView>(R.id.tv_withdraw_payment_value)?.text = getString(R.string.sc_money_recharge_money,MoneyFormatter.format(it.amountAfterTax ?: 0.0f))
        }
    }

    /**
     * A failed query only shows the message, so the last bean and the views stay as they were.
     */
    override fun queryWithdrawFail(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    override fun applyWithdrawSuccess() {
        MoneyRouter.toWithdrawSuccess(this)
    }

    override fun applyWithdrawFail(code: Int?, message: String?) {
        // A failed application leaves the screen unchanged so the user can retry.
        showToast(message ?: "")
    }

    /** Until the withdrawal info arrives there is nothing to apply for. */
    private fun initViews() = setApplyWithdrawEnable(false, false)

    /**
     * The button is enabled only when both flags are true. For example, a ticked box with no card
     * leaves it disabled.
     */
    private fun setApplyWithdrawEnable(isEnable:Boolean,isBinding:Boolean){
        findViewById<AppCompatTextView>(R.id.tv_withdraw_request)?.isEnabled = isEnable && isBinding
    }
}
