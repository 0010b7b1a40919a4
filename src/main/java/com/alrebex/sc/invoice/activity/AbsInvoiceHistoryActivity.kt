/*
 * Lists invoice history as a paged, pull-to-refresh list whose filter type comes from the subclass
 * via getType. Refresh and load-more both go through InvoiceHistoryPresenter. The presenter
 * answers through queryHistorySuccess or queryHistoryFailure, which replace or append adapter rows
 * and then end the refresh. Tapping a row opens that invoice's detail by its uuid.
 */
package com.alrebex.sc.invoice.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.invoice.R
import unnamed.InvoiceHistoryAdapter
import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean
import com.alrebex.sc.invoice.contract.InvoiceHistoryContract
import unnamed.InvoiceNavigator
import com.alrebex.sc.invoice.presenter.InvoiceHistoryPresenter
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.MultiItemTypeAdapter

abstract class AbsInvoiceHistoryActivity : BaseSwipeRefreshActivity<InvoiceHistoryPresenter, InvoiceHistoryContract.View, InvoiceHistoryAdapter>(),
        MultiItemTypeAdapter.OnItemClickListener,
        InvoiceHistoryContract.View {

    override val wording: Int = R.string.sc_invoice_no_history

    override val drawableId: Int = R.drawable.sc_invoice_icon_no_data

    override fun initPresenter(): InvoiceHistoryPresenter = InvoiceHistoryPresenter()

    override fun getPullLayoutListAdapter(): InvoiceHistoryAdapter = InvoiceHistoryAdapter(this).apply {
        setOnItemClickListener(this@AbsInvoiceHistoryActivity)
    }

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_invoice_history_title)
        initPullLayout()

        // Loads page 1 as soon as the view is built, so the list fills without a manual pull.
        onRefresh()
    }

    override fun onRefresh() {
        mCurrentPage = 1
        mPresenter?.let {
            (it as InvoiceHistoryPresenter).queryHistory(mCurrentPage,mPageSize,getType())
        }
    }

    /**
     * mCurrentPage is not advanced here; it only moves when queryHistorySuccess stores the page
     * the reply reports, so a failed load-more asks for the same page again.
     */
    override fun loadMore() {
        mPresenter?.let {
            (it as InvoiceHistoryPresenter).queryHistory(mCurrentPage+1, mPageSize, getType())
        }
    }

    override fun queryHistorySuccess(list: List<InvoiceHistoryItemBean?>?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        // Page 1 replaces all rows and any other page appends, e.g. a reply for page 3 adds its
        // rows after pages 1 and 2.
        val isRefresh = currentPage == 1
        mCurrentPage = currentPage
        if (list != null) {
            if (isRefresh) {
                mPullLayoutListAdapter?.let {
                    (it as InvoiceHistoryAdapter).setData(list)
                }
            } else {
                mPullLayoutListAdapter?.let {
                    (it as InvoiceHistoryAdapter).addData(list)
                }
            }
        } else {
            // A null list adds nothing; only then does the base class's empty check run.
            checkIfEmpty()
        }
        refreshComplete()
    }

    override fun queryHistoryFailure(code: Int?, errMsg: String?) {
        showToast(errMsg ?: "")
        // A failure leaves mCurrentPage and the existing rows unchanged.
        mPullLayoutListAdapter?.let {
            (it as InvoiceHistoryAdapter).notifyDataSetChanged()
        }
        refreshComplete()
    }

    abstract fun getType(): Int

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast throws if an item is not an InvoiceHistoryItemBean; a null adapter skips
        // navigation.
        val bean = mPullLayoutListAdapter?.let {
            (it as InvoiceHistoryAdapter).getItem(position) as InvoiceHistoryItemBean
        }
        bean?.let {
            InvoiceNavigator.toInvoiceDetail(this, it.uuid)

        }

    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false
}
