/*
 * Shows a paged earnings list in one of two modes chosen by queryType: 1 selects current earnings,
 * and any other value, null included, selects expired earnings. initContentView sets up the title,
 * divider and margin, then starts the first load. onRefresh and loadMore ask the presenter for
 * pages of 20. The success and fail callbacks shown here all go through queryEarningsSuccess or
 * queryEarningsFail, which update mCurrentPage, hasMore and the adapter and then call
 * refreshComplete.
 */
package com.alrebex.sc.money.activity

import android.widget.FrameLayout
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsItemBeanV2
import com.alrebex.sc.money.bean.EarningsListBeanV2
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.view.DividerItemDecoration
import unnamed.EarningsListAdapter
import unnamed.EarningsListContract
import unnamed.EarningsListPresenter

class EarningsListActivity :
    BaseSwipeRefreshActivity<EarningsListPresenter, EarningsListContract.View, EarningsListAdapter>(),
    EarningsListContract.View {

    override val drawableId: Int = R.drawable.sc_money_icon_no_data

    /**
     * Every check compares this field with 1, so null and all other values take the expired
     * branch.
     */
    @JvmField
    var queryType: Int? = 0

    override val wording: Int
        get() {
            if (queryType != null && queryType == 1) return R.string.sc_money_earnings_no_data
            return R.string.sc_money_earnings_no_expire_data
        }

    override fun initPresenter(): EarningsListPresenter {
        return EarningsListPresenter()
    }

    override fun getPullLayoutListAdapter(): EarningsListAdapter {
        return EarningsListAdapter(this)
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(if (queryType != null && queryType == 1) R.string.sc_money_earnings_title else R.string.sc_money_earnings_expire_title)
        // This only applies when the base class's decoration is a DividerItemDecoration. The
        // type-1 list skips the divider after its last item.
        if (mItemDecoration is DividerItemDecoration) {
            (mItemDecoration as DividerItemDecoration).setDrawLastDivider(if (queryType != null && queryType == 1) false else true)
        }
        if (mEmptyRecyclerView != null) {
            mEmptyRecyclerView!!.setBackgroundResource(R.color.sc_ui_color_white)
        }
        if (mPullLayout != null) {
            // The cast requires the pull layout's parent to use FrameLayout params. The 12dp top
            // margin is converted to pixels here.
            val layoutParams = mPullLayout!!.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = mPullLayout!!.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
        }
        // The first page is requested as soon as the view is set up.
        initData()
        onRefresh()
    }

    /**
     * This always asks for page 1. mCurrentPage is then taken from the response.
     */
    override fun onRefresh() {
        super.onRefresh()
        if (queryType != null && queryType == 1) {
            mPresenter?.queryEarnings(1, 20)
        } else {
            mPresenter?.queryHasExpireEarnings(1, 20)
        }
    }

    /**
     * Requests the page after mCurrentPage, so page 3 follows a loaded page 2.
     */
    override fun loadMore() {
        super.loadMore()
        if (queryType != null && queryType == 1) {
            mPresenter?.queryEarnings(mCurrentPage + 1, 20)
        } else {
            mPresenter?.queryHasExpireEarnings(mCurrentPage + 1, 20)
        }
    }

    fun queryEarningsSuccess(pageInfo: EarningsListBeanV2?) {
        if (pageInfo != null) {
            // A response without currentPage counts as page 1, which replaces the adapter data
            // instead of appending.
            mCurrentPage = pageInfo.currentPage ?: 1
            // Example: page 2, pageSize 20 and total 45 give 40 < 45, so hasMore is true. With
            // total 40 it is false. A missing or zero pageSize makes it false.
            hasMore = (pageInfo?.pageSize ?: 0) > 0 && mCurrentPage * (pageInfo?.pageSize ?: 0) < (pageInfo?.total ?: 0)
            val couponList: MutableList<EarningsItemBeanV2>? = pageInfo.rows
            if (queryType != null && queryType == 1) {
                // entries without an amount are the extra row appended below; drop the ones from the previous load
                mPullLayoutListAdapter?.data?.removeAll { it.amount == null }
                // This appends to the response's own rows list. If rows is null, nothing is added.
                couponList?.add(EarningsItemBeanV2())
            }
            if (couponList != null && mPullLayoutListAdapter != null) {
                mPullLayoutListAdapter?.queryType = queryType
                // Page 1 replaces the adapter data, and later pages append to it.
                if (mCurrentPage == 1) {
                    mPullLayoutListAdapter!!.data = couponList
                } else {
                    mPullLayoutListAdapter!!.addData(couponList)
                }
            } else {
                // Reached when rows is null or there is no adapter. A null pageInfo skips this
                // block entirely.
                checkIfEmpty()
            }
        }
        // Runs for every response, including a null pageInfo.
        refreshComplete()
    }

    /**
     * The error code is ignored. mCurrentPage is left unchanged, so the next loadMore asks for the
     * same page again.
     */
    fun queryEarningsFail(code: Int?, message: String?) {
        showToast(message ?: "")
        checkIfEmpty()
        refreshComplete()
    }

    /**
     * The expired and will-expire success callbacks are handled the same way.
     */
    override fun queryHasExipireEarningsSuccess(responseBean: EarningsListBeanV2?) {
        queryEarningsSuccess(responseBean)
    }

    override fun queryWillExipireEarningsSuccess(responseBean: EarningsListBeanV2?) {
        queryEarningsSuccess(responseBean)
    }

    override fun queryHasExpireEarningsFail(code: Int?, message: String?) {
        queryEarningsFail(code, message)
    }

    override fun queryWillExpireEarningsFail(code: Int?, message: String?) {
        queryEarningsFail(code, message)
    }

}
