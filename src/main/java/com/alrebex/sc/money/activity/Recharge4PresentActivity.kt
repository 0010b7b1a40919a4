/*
 * Shows one recharge gear and pays for it. initContentView parses the route extra into gear, fills
 * in amount and remark, and binds the pay button. onClick checks the network, reads the chosen pay
 * type and passes the gear's uuid and activityUuid to createOrder. The presenter answers through
 * the View callbacks. Success shows a toast and closes the page; failure and cancel show a toast;
 * an unsupported pay way opens a dialog; an order failure shows the given message or a fallback.
 */
package com.alrebex.sc.money.activity

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.view.RechargePayTypeView
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import org.json.JSONObject
import unnamed.NetworkUtils
import unnamed.PARAM_RECHARGE_STRING
import unnamed.Recharge4PresentContract
import unnamed.RechargePresenter

/**
 * 充值送：优惠中心的一个充值档位（路由参数为其 JSON），选支付方式后下单支付。
 */
class Recharge4PresentActivity : BaseMvpActivity<Recharge4PresentContract.Presenter, Recharge4PresentContract.View>(),
    Recharge4PresentContract.View, View.OnClickListener {

    override val layoutId: Int = R.layout.sc_money_activity_recharge_4_present

    /**
     * Starts as an empty object so that onClick works even when parsing fails. optString returns
     * an empty string for missing keys.
     */
    private var gear = JSONObject()

    override fun initPresenter(): Recharge4PresentContract.Presenter = RechargePresenter()

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_recharge_title)
        // A null extra becomes "{}" and malformed JSON becomes an empty object, so the page opens
        // with a blank amount and remark. For example, {"rechargeAmount":"50"} shows 50 in the
        // amount format and an empty remark.
        gear = try {
            JSONObject(intent.getStringExtra(PARAM_RECHARGE_STRING) ?: "{}")
        } catch (e: org.json.JSONException) {
            JSONObject()
        }
        findViewById<TextView>(R.id.tv_present_amount).text =
            getString(R.string.sc_money_recharge_money, gear.optString("rechargeAmount"))
        findViewById<TextView>(R.id.tv_present_remark).text = gear.optString("remark")
        findViewById<Button>(R.id.btn_present_pay).setOnClickListener(this)
    }

    /**
     * Only the pay button uses this listener, so v is not checked.
     */
    override fun onClick(v: View?) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.sc_money_recharge_network_error)
            return
        }
        val payType = findViewById<RechargePayTypeView>(R.id.v_present_pay_type).getPayType()
        // Missing keys reach createOrder as empty strings, not null.
        mPresenter?.createOrder(this, gear.optString("uuid"), payType, gear.optString("activityUuid"))
    }

    override fun onPaySuccess(payWay: Int?) {
        showToast(R.string.sc_money_recharge_success)
        finishAfterTransition()
    }

    override fun onPayFailure(payWay: Int?, errCode: Int) {
        showToast(R.string.sc_money_recharge_fail)
    }

    override fun onPayCancel(payWay: Int?) {
        showToast(R.string.sc_money_recharge_cancel)
    }

    override fun onPayWayNonSupport(payWay: Int?) {
        // Skips the dialog once the activity is finishing, so nothing is shown on a closing page.
        if (isFinishing) return
        ScCommonDialog.newInstance()
            .setTitleStr(getString(R.string.sc_money_recharge_error_title))
            .setContentStr(getString(R.string.sc_money_recharge_not_support))
            .setConfirmStr(getString(R.string.sc_money_recharge_dialog_ok))
            .setShowCancelBtn(false)
            .show(supportFragmentManager, "sc_dialog")
    }

    override fun createOrderFailure(code: Int?, msg: String?) {
        // Falls back to the generic failure text when msg is null or empty.
        showToast(if (msg.isNullOrEmpty()) getString(R.string.sc_money_recharge_fail) else msg)
    }
}
