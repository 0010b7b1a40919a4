/*
 * Shows the detail of one withdrawal record in a pull-to-refresh list. onRefresh sends uuid to the
 * presenter. A successful reply fills a single header with the amount and puts the detail rows in
 * the adapter. When the status is 5, a second query appends a related section. Failures show the
 * message as a toast and let the base class show the empty state.
 */
package com.alrebex.sc.money.activity

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsListBean
import com.alrebex.sc.money.bean.WithdrawRecordDetailItemBean
import com.alrebex.sc.money.view.WithdrawRecordDetailHeader
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity

class WithdrawRecordDetailActivity : BaseSwipeRefreshActivity<unnamed.WithdrawRecordDetailContract.Presenter, unnamed.WithdrawRecordDetailContract.View, unnamed.HeaderAndFooterWrapper>(), unnamed.WithdrawRecordDetailAdapter.WithdrawCallback, unnamed.WithdrawRecordDetailContract.View {

    override val wording: Int = R.string.sc_money_withdraw_no_data
    override val drawableId: Int = R.drawable.sc_money_icon_no_data

    override fun initPresenter(): unnamed.WithdrawRecordDetailContract.Presenter = unnamed.WithdrawRecordDetailPresenter()

    /**
     * The adapter is kept in a field so the callbacks can add rows to it. It is wrapped so that a
     * header view can be added, and this activity receives its "more related" clicks.
     */
    override fun getPullLayoutListAdapter(): unnamed.HeaderAndFooterWrapper {
        mAdapter = unnamed.WithdrawRecordDetailAdapter(this)
        mAdapter?.mWithdrawCallback = this
        return unnamed.HeaderAndFooterWrapper(mAdapter)
    }

    @JvmField
    var uuid: String? = ""

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_withdraw_record_detail_title)
        mPullLayout?.setEdgeEnabled(2,false)
        mPullLayout?.setEdgeEnabled(8,false)
        // Starts the first load as soon as the views exist.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        mPresenter?.queryWithdrawRecordDetail(this,uuid ?: "")
    }

    private var headerView: WithdrawRecordDetailHeader? = null
    private var mAdapter: unnamed.WithdrawRecordDetailAdapter? = null
    private var withdrawalNo: String? = null
    override fun queryWithdrawRecordDetailSuccess(
        amountStr: String,
        withdrawalNo: String?,
        status: Int?,
        data: ArrayList<WithdrawRecordDetailItemBean>) {
        // The header is created and added only once, so later refreshes reuse it and do not stack
        // extra headers.
        if (headerView == null) {
            headerView = WithdrawRecordDetailHeader(this@WithdrawRecordDetailActivity)
            mPullLayoutListAdapter?.addHeaderView(headerView)
        }
        // Kept for onClickMoreRelated, which passes it to the related-list screen.
        this.withdrawalNo = withdrawalNo
        headerView!!.setAmount(amountStr)
        mAdapter?.setData(data)
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
        // Only a record with status 5 asks for the related list, using this record's withdrawalNo.
        if (status == 5) {
            mPresenter?.queryRelatedList(1,3,withdrawalNo)
        }
    }

    override fun queryLelatedListSuccess(bean: EarningsListBean?) {
        bean?.let {
            // Nothing is added when the list is null or empty. With two items, three rows are
            // appended: one style 11 row followed by two style 12 rows, each holding its item.
            if (bean.data?.size ?: 0 > 0){
                mAdapter?.addItem(WithdrawRecordDetailItemBean(style = 11))
                bean.data?.let {
                    it.forEach {item ->
                        mAdapter?.addItem(WithdrawRecordDetailItemBean(style = 12,item = item))
                    }
                }
                mPullLayoutListAdapter?.notifyDataSetChanged()
            }
        }
        refreshComplete()
    }

    override fun queryLelatedListFail(code: Int?, message: String?) {
        // A null message is shown as an empty toast.
        showToast(message ?: "")
        checkIfEmpty()
        refreshComplete()
    }

    override fun queryWithdrawRecordDetailFail(code: Int?, message: String?) {
        showToast(message ?: "")
        checkIfEmpty()
        refreshComplete()
    }

    override fun onClickMoreRelated() {
        unnamed.MoneyRouter.toRelatedList(this,withdrawalNo)
    }
}
