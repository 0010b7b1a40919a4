/*
 * Shows a paged list of member points entries. A refresh asks the presenter for page 1, and
 * loadMore asks for the page after the current one. The presenter answers through queryListSuccess
 * or queryListFail. Page 1 replaces the adapter data, later pages are appended, and every answer
 * ends the refresh indicator.
 */
package com.alrebex.sc.message.activity

import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.IntegrationItemBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity

import unnamed.IntegrationListAdapter
import unnamed.IntegrationListContract
import unnamed.IntegrationListPresenter

/**
 * 会员积分
 */
class IntegrationListActivity :
    BaseSwipeRefreshActivity<IntegrationListPresenter, IntegrationListContract.View, IntegrationListAdapter>(),
    IntegrationListContract.View {

    override val wording: Int = R.string.sc_message_integration_list_no_data
    override val drawableId: Int = R.drawable.sc_message_icon_no_data

    override fun initPresenter(): IntegrationListPresenter {
        return IntegrationListPresenter()
    }

    override fun getPullLayoutListAdapter(): IntegrationListAdapter {
        return IntegrationListAdapter(this)
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_message_integration_list_title)
        initPullLayout()
        // Starts the first page 1 request when the page opens.
        onRefresh()

    }


    override fun onRefresh() {
        mCurrentPage = 1
        (mPresenter as IntegrationListPresenter?)?.queryList(mCurrentPage, mPageSize)
    }

    /**
     * mCurrentPage is not changed here. It moves only when queryListSuccess reports the page that
     * was loaded, so after a failed load the next loadMore asks for the same page again.
     */
    override fun loadMore() {
        (mPresenter as IntegrationListPresenter?)?.queryList(mCurrentPage + 1, mPageSize)
    }


    override fun queryListSuccess(list: List<IntegrationItemBean>?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        // A reply for page 1 replaces the list. For example, a reply for page 3 after page 2
        // appends its entries.
        val isFirstLoad = currentPage == 1
        mCurrentPage = currentPage
        if (list != null) {
            (mPullLayoutListAdapter as IntegrationListAdapter?)?.run {
                if (isFirstLoad) setData(list)
                else addData(list)
            }
        } else {
            // A null list leaves the adapter untouched, and checkIfEmpty is run instead. A
            // non-null empty list on page 1 still clears the list through setData.
            checkIfEmpty()
        }

        refreshComplete()
    }


    /**
     * On failure the rows already loaded stay in place. A null message still shows a toast, with
     * empty text.
     */
    override fun queryListFail(code: Int?, message: String?) {
        showToast(message ?: "")
        (mPullLayoutListAdapter as IntegrationListAdapter?)?.notifyDataSetChanged()
        refreshComplete()
    }

}
