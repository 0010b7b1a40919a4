/*
 * Lists present-balance records page by page on the base swipe-refresh screen. onRefresh and
 * loadMore request pages of mPageSize from the presenter. queryRecordSuccess uses the currentPage
 * and hasMore reported by the presenter, replacing the adapter data for page 1 and appending later
 * pages. queryRecordFail shows the message and redraws the list. Both result paths end with
 * refreshComplete.
 */
package com.alrebex.sc.money.activity

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RechargeRecordBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.PresentBalanceRecordAdapter
import unnamed.PresentBalanceRecordContract
import unnamed.PresentBalanceRecordPresenter

class PresentBalanceRecordActivity :
    BaseSwipeRefreshActivity<PresentBalanceRecordPresenter, PresentBalanceRecordContract.View, PresentBalanceRecordAdapter>(),
    PresentBalanceRecordContract.View {

    override val drawableId: Int = R.drawable.sc_money_icon_no_data

    override val wording: Int = R.string.sc_money_balance_4_present_no_data

    override fun initPresenter(): PresentBalanceRecordPresenter {
        return PresentBalanceRecordPresenter()
    }

    override fun getPullLayoutListAdapter(): PresentBalanceRecordAdapter {
        return PresentBalanceRecordAdapter(this)
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_present_balance_record_title)
        // Removes the base class's item decoration, so records are drawn without dividers.
        if (mEmptyRecyclerView != null) mEmptyRecyclerView!!.removeItemDecoration(mItemDecoration)
        initData()
        onRefresh()
    }

    /**
     * This override does not call super, and it resets mCurrentPage to 1 before the request.
     */
    override fun onRefresh() {
        mCurrentPage = 1
        mPresenter?.queryRecords(mCurrentPage, mPageSize)
    }

    override fun loadMore() {
        // mCurrentPage only advances on success, so after a failure the same page is requested
        // again.
        mPresenter?.queryRecords(mCurrentPage + 1, mPageSize)
    }

    override fun queryRecordSuccess(list: List<RechargeRecordBean>?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        // Only page 1 counts as a refresh. A later page, such as page 3, appends to the existing
        // rows.
        val isRefresh = currentPage == 1

        mCurrentPage = currentPage
        if (list != null) {
            if (isRefresh) mPullLayoutListAdapter?.data = list
            else mPullLayoutListAdapter?.addData(list)
        } else {
            // A null list leaves the current rows in place and only re-checks the empty state.
            checkIfEmpty()
        }
        refreshComplete()
    }

    override fun queryRecordFail(code: Int?, message: String?) {
        showToast(message ?: "")
        // Redraws the existing rows unchanged. The error code is ignored.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }
}
