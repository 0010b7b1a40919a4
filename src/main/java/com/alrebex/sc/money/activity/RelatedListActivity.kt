/*
 * Shows a paged list of earnings records tied to the cashout number `cashoutNo`, with
 * pull-to-refresh and load-more. `onRefresh` asks the presenter for page 1 and `loadMore` asks for
 * the page after `mCurrentPage`. Results come back through `queryLelatedListSuccess` or
 * `queryLelatedListFail`. Those callbacks update the page counter and the `hasMore` flag, then
 * fill or extend the adapter, and every response ends with `refreshComplete`.
 */
package com.alrebex.sc.money.activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsListBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.RelatedListAdapter
import unnamed.RelatedListContract
import unnamed.RelatedListPresenter

class RelatedListActivity : BaseSwipeRefreshActivity<RelatedListContract.Presenter, RelatedListContract.View, RelatedListAdapter>(), RelatedListContract.View {

    /**
     * Filled in by the route injector from the extra "param_withdraw_cashout_no" and sent with
     * every query. It becomes null when that extra is absent.
     */
    @JvmField var cashoutNo: String? = ""

    @StringRes override val wording: Int = R.string.sc_money_related_no_data

    @DrawableRes override val drawableId: Int = R.drawable.sc_money_icon_no_data

    override fun initPresenter(): RelatedListPresenter {
        return RelatedListPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_related_title)
        mEmptyRecyclerView?.removeItemDecoration(mItemDecoration)
        initPullLayout()
        // Starts the first page load as soon as the content view is set up.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        mPresenter?.queryRelatedList(curPage = 1, pagerSize = 20, cashoutNo = cashoutNo)
    }

    override fun loadMore() {
        super.loadMore()
        // `mCurrentPage` changes only on a successful response, so a failed load-more asks for the
        // same page again next time.
        mPresenter?.queryRelatedList(curPage = mCurrentPage + 1, pagerSize = 20, cashoutNo = cashoutNo)
    }

    override fun getPullLayoutListAdapter(): RelatedListAdapter {
        return RelatedListAdapter(this)
    }

    override fun queryLelatedListSuccess(bean: EarningsListBean?) {
        bean?.let {
            mCurrentPage = it.currentPage ?: 1
            // With currentPage 2, pageSize 20 and total 45, 40 < 45 gives true; at page 3, 60 < 45
            // gives false. A missing or zero pageSize always gives false.
            hasMore = (it.pageSize ?: 0) > 0 && mCurrentPage * (it.pageSize ?: 0) < (it.total ?: 0)
            val data = it.data
            if (data != null && mPullLayoutListAdapter != null) {
                // Page 1 replaces the list, so a refresh drops old rows. Later pages are appended.
                if (mCurrentPage == 1) {
                    (mPullLayoutListAdapter as RelatedListAdapter).setData(data)
                } else {
                    (mPullLayoutListAdapter as RelatedListAdapter).addData(data)
                }
            } else {
                // A response without data leaves the adapter untouched and only rechecks the empty
                // state.
                checkIfEmpty()
            }
        }
        // Runs even when `bean` is null, so the refresh or load indicator is always stopped.
        refreshComplete()
    }

    override fun queryLelatedListFail(code: Int?, message: String?) {
        showToast(message ?: "")
        checkIfEmpty()
        refreshComplete()
    }
}
