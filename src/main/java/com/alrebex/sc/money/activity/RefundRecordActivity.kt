/*
 * Shows the refund history as a paged list on top of BaseSwipeRefreshActivity, which holds the
 * adapter, page counter, page size and hasMore flag used here. Building the view shows the loading
 * state and runs onRefresh for page 1, and loadMore asks the presenter for the page after
 * mCurrentPage. Each response moves mCurrentPage to the page the server returned, replaces the
 * list for page 1 and appends for later pages, and always ends with refreshComplete.
 */
package com.alrebex.sc.money.activity

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RefundRecordInfo
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.RefundRecordAdapter
import unnamed.RefundRecordContract
import unnamed.RefundRecordPresenter

class RefundRecordActivity :
        BaseSwipeRefreshActivity<RefundRecordContract.Presenter, RefundRecordContract.View, RefundRecordAdapter>(),
        RefundRecordContract.View {
    /**
     * Text and drawable resource ids that the base class asks for through these overrides.
     */
    override val wording: Int = R.string.sc_money_refund_record_no_data
    override val drawableId: Int = R.drawable.sc_money_icon_no_data

    override fun initPresenter(): RefundRecordContract.Presenter {
        return RefundRecordPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_refund_record_title)
        showLoading()
        onRefresh()
    }

    override fun getPullLayoutListAdapter(): RefundRecordAdapter {
        return RefundRecordAdapter(this)
    }

    override fun onRefresh() {
        if (mPresenter != null) {
            // A refresh always restarts at page 1, so its response replaces the list rather than
            // extending it.
            mCurrentPage = 1
            (mPresenter as RefundRecordContract.Presenter).queryRefundRecord(mCurrentPage, mPageSize)
        }
    }

    override fun loadMore() {
        if (mPresenter != null) {
            (mPresenter as RefundRecordContract.Presenter).queryRefundRecord(mCurrentPage + 1, mPageSize)
        }
    }

    override fun queryRefundRecordSuccess(info: RefundRecordInfo?) {
        if (info != null) {
            mCurrentPage = info.currentPage
            // For example, totalPage 5 with currentPage 5 sets hasMore to false.
            hasMore = info.totalPage > info.currentPage
            val refundListBeans: List<RefundRecordInfo.RefundRecordBean>? = info.list
            if (refundListBeans != null && mPullLayoutListAdapter != null) {
                if (mCurrentPage == 1) {
                    (mPullLayoutListAdapter as RefundRecordAdapter).setData(refundListBeans)
                } else {
                    (mPullLayoutListAdapter as RefundRecordAdapter).addData(refundListBeans)
                }
            } else {
                // A null list or adapter adds nothing and falls back to the empty check.
                checkIfEmpty()
            }
        }
        // This runs even when info is null, so the refresh indicator is always stopped.
        refreshComplete()
    }

    override fun queryRefundRecordFailure(code: Int?, message: String?) {
        // A failure leaves mCurrentPage as it was, so the next loadMore asks for the same page
        // again.
        checkIfEmpty()
        refreshComplete()
    }
}
