/*
 * Shows one balance change record as a header with the signed amount and description, above a list
 * of label and value rows. When the content is set up, the activity asks the presenter for the
 * record by uuid. The presenter answers through the success or the fail callback, and both
 * callbacks refresh the wrapped list and end the refresh state, so the loading indicator stops
 * either way.
 */
package com.alrebex.sc.money.activity

import com.alrebex.sc.money.R
import unnamed.BalanceRecordDetailAdapter
import com.alrebex.sc.money.bean.BalanceRecordDetailBean
import unnamed.BalanceRecordDetailContract
import unnamed.BalanceRecordDetailPresenter
import com.alrebex.sc.money.view.BalanceRecordDetailHeader
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.HeaderAndFooterWrapper

/**
 * Description:余额变更记录详情
 */
class BalanceRecordDetailActivity :
        BaseSwipeRefreshActivity<BalanceRecordDetailContract.Presenter, BalanceRecordDetailContract.View, HeaderAndFooterWrapper>(),
        BalanceRecordDetailContract.View {

    /**
     * Public JVM field so the router's injector can assign it straight from the intent.
     */
    @JvmField
    var uuid: String? = null

    private lateinit var mAdapter: BalanceRecordDetailAdapter

    override fun initPresenter(): BalanceRecordDetailContract.Presenter {
        return BalanceRecordDetailPresenter()
    }

    /**
     * The inner adapter is kept in mAdapter so the success callback can set its rows, while the
     * base class holds the header wrapper.
     */
    override fun getPullLayoutListAdapter(): HeaderAndFooterWrapper {
        val adapter = BalanceRecordDetailAdapter(this)
        this.mAdapter = adapter
        return HeaderAndFooterWrapper(adapter)
    }

    override fun initContentView() {
        super.initContentView()

        mPullLayout?.apply {
            setEdgeEnabled(2, false)
            setEdgeEnabled(8, false)
        }

        // A missing uuid still triggers the query, with an empty string as the key.
        mPresenter?.queryBalanceRecordDetail(this, uuid ?: "")
    }

    override val wording: Int = R.string.sc_money_balance_detail_no_data

    override val drawableId: Int = R.drawable.sc_money_icon_no_data

    override fun queryBalanceRecordDetailSuccess(bean: BalanceRecordDetailBean?,
                                                 list: List<Pair<String, String>>?) {

        mAdapter.data = list

        // Change type 1 gives the recharge title and 2 the consume title; any other value,
        // including a null bean, gives the refund title.
        val title = when (bean?.getChangeType()) {
            1 -> {
                R.string.sc_money_recharge_detail_title
            }
            2 -> {
                R.string.sc_money_consume_detail_title
            }
            else -> {
                R.string.sc_money_refund_detail_title
            }
        }
        setTitleText(title)

        // With no bean, the header shows "+0.00" formatted into the recharge money string.
        val changeAmountString = bean?.getChangeAmountString() ?: "+0.00"
        val price = getString(R.string.sc_money_recharge_money, changeAmountString)
        // A new header view is added on each success call.
        mPullLayoutListAdapter?.addHeaderView(BalanceRecordDetailHeader(this).apply {
            bind(
                    price, bean?.getChangeDesc() ?: "",
                    bean?.getChangeType() ?: 0)
        })

        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun queryBalanceRecordDetailFail(code: Int?, message: String?) {
        showToast(message ?: "")

        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }
}
