/*
 * Paged list of balance records with pull-to-refresh and load-more. onRefresh and loadMore ask the
 * presenter for a page. queryRecordSuccess replaces the adapter data when page 1 comes back and
 * appends it for any later page. Tapping a row opens that record's detail by its uuid.
 */
package com.alrebex.sc.money.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RechargeRecordBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity

import unnamed.BalanceRecordAdapter
import unnamed.BalanceRecordContract
import unnamed.BalanceRecordPresenter
import unnamed.MoneyRouter
import unnamed.MultiItemTypeAdapter

/**
 *
 * 描述：余额记录列表
 *
 */
class BalanceRecordActivity :
    BaseSwipeRefreshActivity<BalanceRecordPresenter, BalanceRecordContract.View, BalanceRecordAdapter>(),
    BalanceRecordContract.View,
    MultiItemTypeAdapter.OnItemClickListener {

    override val wording: Int = R.string.sc_money_balance_no_data

    override val drawableId: Int = R.drawable.sc_money_icon_no_data

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_balance_record_title)
        // Drops mItemDecoration from the list, so rows are drawn without it.
        mEmptyRecyclerView?.removeItemDecoration(mItemDecoration)
        showLoading()
        onRefresh()
    }

    override fun onRefresh() {
        mCurrentPage = 1
        mPresenter?.queryRecord(mCurrentPage, mPageSize)
    }

    override fun loadMore() {
        // mCurrentPage is not advanced here; it moves only when a page succeeds, so after a failed
        // load-more the next call asks for the same page again.
        mPresenter?.queryRecord(mCurrentPage + 1, mPageSize)
    }

    override fun queryRecordSuccess(list: List<RechargeRecordBean>?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        // For example, with mCurrentPage at 2, loadMore requests page 3, and a success for page 3
        // appends the rows and sets mCurrentPage to 3. A success for page 1 replaces all rows.
        val refresh = currentPage == 1
        mCurrentPage = currentPage
        list?.let {
            if (refresh) {
                mPullLayoutListAdapter?.setData(it)
            } else {
                mPullLayoutListAdapter?.addData(it)
            }
        } ?: run {
            checkIfEmpty()
        }
        refreshComplete()
    }

    override fun queryRecordFail(code: Int?, message: String?) {
        showToast(message ?: "")
        // Redraws the existing rows as they are before ending the refresh indicator.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        mPullLayoutListAdapter?.getItem(position)?.let {
            // A null uuid is passed on as an empty string.
            MoneyRouter.toRecordDetail(this, it.uuid ?: "")
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        // Returning false leaves long presses unconsumed.
        return false
    }

    override fun initPresenter(): BalanceRecordPresenter {
        return BalanceRecordPresenter()
    }

    override fun getPullLayoutListAdapter(): BalanceRecordAdapter {
        return BalanceRecordAdapter(this).also {
            it.setOnItemClickListener(this)
        }
    }

}
