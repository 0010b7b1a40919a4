/*
 * Balance page that displays the main and gifted balances and routes to the refund, recharge,
 * balance record and gift record screens. The presenter returned by initPresenter performs the
 * query. It reports back through queryBalanceSuccess, which formats the amounts into the two
 * views, or through queryBalanceFail, which shows a toast.
 */
package com.alrebex.sc.money.activity

import android.view.View
import android.widget.TextView

import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseMvpActivity

import unnamed.BalanceContract
import unnamed.BalancePresenter
import unnamed.MoneyFormatter
import unnamed.MoneyRouter

/**
 *
 * 描述：余额页
 *
 */
class BalanceActivity : BaseMvpActivity<BalanceContract.Presenter, BalanceContract.View>(), BalanceContract.View,
    View.OnClickListener {

    override val layoutId: Int = R.layout.sc_money_activity_balance

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_balance_title)
        findViewById<TextView>(R.id.tv_balance_refunds)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_balance_pay)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_balance_record)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_balance_present_record)?.setOnClickListener(this)
        // Only the loading state is shown here; the query itself is sent from onResume.
        showLoading()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_balance_refunds -> {
                // 退款
                MoneyRouter.toRefund(this)
            }
            R.id.tv_balance_pay -> {
                // 充值
                MoneyRouter.toRecharge(this)
            }
            R.id.tv_balance_record -> {
                // 充值记录
                MoneyRouter.toBalanceRecord(this)
            }
            R.id.tv_balance_present_record -> {
                // 赠送记录
                MoneyRouter.toPresentRecord(this)
            }
        }
    }

    /**
     * Querying on every resume refreshes both amounts when the user returns from the recharge,
     * refund or record screens that onClick opens.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.queryBalance()
    }

    override fun queryBalanceSuccess(balance: Float?, grantsBalance: Float?) {
        // A null amount leaves that view's previous text in place rather than clearing it.
        balance?.let {
            findViewById<TextView>(R.id.tv_balance_money)?.text = MoneyFormatter.format(it)
        }
        grantsBalance?.let {
            findViewById<TextView>(R.id.tv_balance_present_money)?.text = MoneyFormatter.format(it)
        }
    }

    override fun queryBalanceFail(code: Int?, message: String?) {
        // A null message becomes an empty toast string.
        showToast(message ?: "")
    }

    override fun initPresenter(): BalanceContract.Presenter {
        return BalancePresenter()
    }

}
