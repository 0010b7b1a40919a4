/*
 * Shows the fee rules of a charging pile in a pull-to-refresh list, using the operatorId and
 * pileCode that ARouter injects from the launch intent. initContentView sets up the screen and
 * calls onRefresh at once. onRefresh asks the presenter to query the rules. The presenter answers
 * through queryConsumeRuleSuccess or queryConsumeRuleFail, and both end the refresh state.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.annotation.Autowired

import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.PileRulesBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity

import unnamed.ChargeRuleAdapter
import unnamed.ChargeRuleContract
import unnamed.ChargeRulePresenter

/**
 * 收费规则
 */
class ChargeRuleActivity : BaseSwipeRefreshActivity<ChargeRulePresenter, ChargeRuleContract.View, ChargeRuleAdapter>(), ChargeRuleContract.View {

    @JvmField
    @Autowired(name = "param_operator_id")
    var operatorId: String? = null

    @JvmField
    @Autowired(name = "param_pile_code")
    var pileCode: String? = null

    override fun initPresenter(): ChargeRulePresenter = ChargeRulePresenter()

    override fun getPullLayoutListAdapter(): ChargeRuleAdapter = ChargeRuleAdapter(this)

    override val wording = R.string.sc_charge_rule_no_data

    override val drawableId = R.drawable.sc_charge_icon_no_data

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_charge_rule_title)
        // 去掉 RefreshLoadMore 功能
        mPullLayout?.setEdgeEnabled(2, false)
        mPullLayout?.setEdgeEnabled(8, false)
        // Starts the first query as soon as the view is built, without waiting for a user gesture.
        onRefresh()
    }

    override fun onRefresh() {
        mPresenter?.apply {
            // Either id may still be null if its extra was absent, and it is passed on as it is.
            queryConsumeRule(operatorId, pileCode)
        }
    }

    override fun queryConsumeRuleSuccess(result: PileRulesBean?) {
        // A null result leaves the adapter's current rows untouched, but the refresh is still
        // completed below.
        result?.let {
            mPullLayoutListAdapter?.setData(it.policyInfos)
        }
        refreshComplete()
    }

    override fun queryConsumeRuleFail(code: Int?, message: String?) {
        showToast(message)
        // The adapter keeps whatever it already holds and is only redrawn, so a failed refresh
        // does not clear rows loaded earlier.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }
}
