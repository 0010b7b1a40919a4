/*
 * Shows one electricity card for purchase and drives its payment. The card arrives as a JSON
 * string in electricityCardStr. initContentView parses it once into eCardItem and uses it to fill
 * the card view, rule text and price. Clicks either pick a pay method, held in payType, or ask the
 * presenter to create an order. The presenter reports back through the contract's View callbacks,
 * and on success the same JSON string is handed on to the success screen.
 */
package com.alrebex.sc.money.activity

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.ElectricityCardItemBean
import com.alrebex.sc.money.view.ElectricityCardView
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import com.google.gson.Gson

import unnamed.BubbleActionHandler
import unnamed.BuyElectricityCardContract
import unnamed.BuyElectricityCardPresenter
import unnamed.MoneyFormatter
import unnamed.MoneyRouter
import unnamed.NetworkUtils

class BuyElectricityCardActivity : BaseMvpActivity<BuyElectricityCardPresenter, BuyElectricityCardContract.View>()
        , BuyElectricityCardContract.View, View.OnClickListener{

    override val layoutId: Int = R.layout.sc_money_activity_buy_electricity_card


    /** 支付方式：2 支付宝，1 微信 */
    private var payType: Int = 2
    /**
     * Set from the intent extra by the ARouter injector, and read both when parsing and when
     * handing off to the success screen.
     */
    @JvmField
    var electricityCardStr: String? = ""
    /**
     * Null until initContentView parses the JSON, and stays null if that string is null or empty,
     * so every use goes through safe calls.
     */
    private var eCardItem: ElectricityCardItemBean? = null


    override fun initPresenter(): BuyElectricityCardPresenter {
        return BuyElectricityCardPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_e_card_title)
        // Gson returns null for a null or empty string, so a missing extra leaves eCardItem null
        // rather than throwing.
        eCardItem = Gson().fromJson(electricityCardStr, ElectricityCardItemBean::class.java)

        findViewById<ElectricityCardView?>(R.id.v_e_card_item)?.setData(eCardItem, true)
        setRuleInfo(eCardItem)
        // A null card or price falls back to 0, which MoneyFormatter formats into the price-unit
        // string.
        findViewById<AppCompatTextView?>(R.id.tv_e_card_pay_bottom_money)?.text = getString(
            R.string.sc_money_e_card_price_unit, MoneyFormatter.format(eCardItem?.price ?: 0.toFloat())
        )

        // All clickable views share this activity's onClick, which tells them apart by view id.
        findViewById<AppCompatTextView?>(R.id.tv_e_card_other_rule)?.setOnClickListener(this)
        findViewById<AppCompatTextView?>(R.id.tv_e_card_pay)?.setOnClickListener(this)

        findViewById<TextView?>(R.id.pay_e_card_alipay_tv)?.setOnClickListener(this)
        findViewById<CheckedTextView?>(R.id.pay_e_card_alipay_checked_btn)?.setOnClickListener(this)

        findViewById<TextView?>(R.id.pay_e_card_wechat_pay_tv)?.setOnClickListener(this)
        findViewById<CheckedTextView?>(R.id.pay_e_card_wechat_checked_btn)?.setOnClickListener(this)
    }

    /**
     * Fills the rule tips string with the card's usable region and makes just that region bold,
     * title-coloured and 14sp.
     */
    private fun setRuleInfo(bean: ElectricityCardItemBean?) {
        val regionInfo = bean?.usableRegion ?: ""
        val tips = getString(R.string.sc_money_e_card_rule_tips, regionInfo)
        val ruleInfo: Spannable = SpannableString(tips)
        // Example: if the formatted tips are "Valid in Pudong only" and the region is "Pudong",
        // begin is 9 and end is 15. An empty region gives indexOf 0, so begin and end are both 0
        // and the spans cover nothing.
        val begin = tips.indexOf(regionInfo)
        val end = begin + regionInfo.length
        ruleInfo.setSpan(StyleSpan(Typeface.BOLD), begin, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ruleInfo.setSpan(ForegroundColorSpan(resources.getColor(R.color.sc_ui_color_title_text)), begin, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ruleInfo.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_14sp)), begin, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView?>(R.id.tv_e_card_rule_tips)?.text = ruleInfo
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        when {
            // Opens the other-rules page under EnvConfig.MOBILE_URL.
            id == R.id.tv_e_card_other_rule -> {
                BubbleActionHandler.openUrl(context = this,
                    url = EnvConfig.MOBILE_URL + "OtherRules.html")
            }
            id == R.id.tv_e_card_pay -> {
                // Connectivity is checked first, so an offline tap shows a toast instead of
                // starting an order.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // A missing card sends empty uuid and activityUuid strings, and the currently
                    // chosen payType goes with the order.
                    mPresenter?.createOrder(this, eCardItem?.uuid ?: "", payType,
                        eCardItem?.activityUuid ?: "")
                } else {
                    showToast(R.string.sc_money_recharge_network_error)
                }

            }
            // Each pay method has a label and a check button that act the same; both check buttons
            // are set explicitly so exactly one stays checked and it matches payType.
            id == R.id.pay_e_card_alipay_tv || id == R.id.pay_e_card_alipay_checked_btn  -> {
                payType = 2
                findViewById<CheckedTextView?>(R.id.pay_e_card_alipay_checked_btn)?.isChecked = true
                findViewById<CheckedTextView?>(R.id.pay_e_card_wechat_checked_btn)?.isChecked = false
            }
            id == R.id.pay_e_card_wechat_pay_tv || id == R.id.pay_e_card_wechat_checked_btn  -> {
                payType = 1
                findViewById<CheckedTextView?>(R.id.pay_e_card_alipay_checked_btn)?.isChecked = false
                findViewById<CheckedTextView?>(R.id.pay_e_card_wechat_checked_btn)?.isChecked = true
            }
        }
    }

    /**
     * Shows the message from the failed order request as given, ignoring the code.
     */
    override fun createOrderFailure(code: Int?, msg: String?) {
        showToast(msg)
    }

    override fun onPayCancel(payWay: Int?) {
        showToast(R.string.sc_money_recharge_cancel)
    }

    override fun onPayFailure(payWay: Int?, errCode: Int) {
        showToast(R.string.sc_money_recharge_fail)
    }

    override fun onPaySuccess(payWay: Int?) {
        showToast(R.string.sc_money_recharge_success)
        // Passes the raw JSON string on, so the success screen parses the same card data.
        MoneyRouter.toBuyElectricityCardSuccess(this, electricityCardStr)
        // Closing this screen keeps back navigation from returning to an order that is already
        // paid.
        finishAfterTransition()
    }

    override fun onPayWayNonSupport(payWay: Int?) {
        showCommonDialog(getString(R.string.sc_money_recharge_not_support))
    }

    private fun showCommonDialog(msg: String) {
        // Skips the dialog when the activity is already finishing, so no dialog fragment is shown
        // on a closing screen.
        if (isFinishing) return
        ScCommonDialog.newInstance()
            .setTitleStr(getString(R.string.sc_money_recharge_error_title))
            .setContentStr(msg)
            .setConfirmStr(getString(R.string.sc_money_recharge_dialog_ok))
            .setShowCancelBtn(false)
            .show(supportFragmentManager, "sc_dialog")
    }

}
