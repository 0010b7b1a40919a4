/*
 * Shows a paged list of refundable items with a total amount, and lets the user select items and
 * submit them as one refund request. The presenter is asked for page 1 when the content view is
 * built, and for the next page when the pull layout's bottom edge is released. Each successful
 * response updates currentPage and hasMore, which the pull listener and loadMore read before
 * asking for another page. Clicking an item toggles it in the adapter and enables or disables the
 * refund button, whose confirmation dialog sends the selected bills to the presenter. Success
 * opens the result screen and closes this one.
 */
package com.alrebex.sc.money.activity

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RefundApplyRequest
import com.alrebex.sc.money.bean.RefundFilterInfo
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.DividerItemDecoration
import com.alrebex.sc.ui.view.EmptyRecyclerView
import com.alrebex.sc.ui.view.ScCommonDialog
import com.alrebex.sc.ui.view.refresh.EasyPullLayoutJ
import com.alrebex.sc.ui.view.refresh.TextLoadMoreFooterView
import unnamed.MoneyRouter
import unnamed.MoneyFormatter
import unnamed.MultiItemTypeAdapter
import unnamed.NetworkUtils
import unnamed.RefundFilterAdapter
import unnamed.RefundFilterContract
import unnamed.RefundFilterPresenter

class RefundFilterActivity : BaseMvpActivity<RefundFilterContract.Presenter, RefundFilterContract.View>(),
        RefundFilterContract.View, MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener,
        EmptyRecyclerView.OnEmptyViewListener {
    /**
     * Set in initRecyclerView before the first query is sent, so item clicks and responses find it
     * assigned.
     */
    private var mRefundAdapter: RefundFilterAdapter? = null
    /**
     * Starts true so the first pull can load; after that it is set only from the server's page
     * counts in queryRefundsFiltersSuccess.
     */
    private var hasMore = true
    /**
     * Last page the server confirmed; loadMore asks for the page after it, so a failed request
     * leaves it unchanged and the next pull asks for the same page again.
     */
    private var currentPage = 1

    override fun initPresenter(): RefundFilterContract.Presenter {
        return RefundFilterPresenter()
    }

    override val layoutId: Int
        get() = R.layout.sc_money_activity_refund_filter

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_refund_filter_title)
        setHeadRightText(R.string.sc_money_refund_record_title)
        findViewById<Button>(R.id.btn_refunds)?.setOnClickListener(this)
        initPullLayout()
        initRecyclerView()
        if (mPresenter != null) {
            currentPage = 1
            showLoading()
            // The first request always asks for page 1 with 20 items, and loadMore uses the same
            // size so the pages line up.
            mPresenter!!.queryRefundsFilters(currentPage, 20)
        }
    }

    override fun onHeadRightClicked() {
        MoneyRouter.startRefundRecord(this)
    }

    private fun initRecyclerView() {
        val emptyRecyclerView: EmptyRecyclerView = findViewById(R.id.recycler_view_refunds)
        emptyRecyclerView.setListener(this)
        emptyRecyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this)
        itemDecoration.setOffset(resources.getDimensionPixelSize(R.dimen.sc_ui_line_item_decoration))
        itemDecoration.setEdgeOffsetEnabled(true)
        findViewById<EmptyRecyclerView>(R.id.recycler_view_refunds).addItemDecoration(itemDecoration)
        mRefundAdapter = RefundFilterAdapter.create(this, null)
        // Item clicks come back to onItemClick, which toggles the selection.
        mRefundAdapter?.setOnItemClickListener(this)
        findViewById<EmptyRecyclerView>(R.id.recycler_view_refunds).adapter = mRefundAdapter
    }

    private fun initPullLayout() {
        // The edge numbered 2 is switched off for good here, while the edge numbered 8 is switched
        // on or off by hasMore after each response.
        findViewById<EasyPullLayoutJ>(R.id.pull_layout).setEdgeEnabled(2, false)
        findViewById<EasyPullLayoutJ>(R.id.pull_layout).addOnPullListener(object : EasyPullLayoutJ.OnPullListener() {
            override fun onPull(whichLayout: Int, percent: Float, visible: Boolean) {
                // Only layout 3 drives the load-more footer; pulls on other layouts are ignored
                // here.
                if (visible && whichLayout == 3) {
                    //确定上拉距离
                    if (hasMore) {
                        // The footer shows release-ready only when the pull reaches exactly 1.0 of
                        // its distance; any smaller percent, such as 0.6, resets it.
                        if (percent == 1.0f) {
                            findViewById<TextLoadMoreFooterView>(R.id.pull_layout_footer).onReleaseReady()
                        } else {
                            findViewById<TextLoadMoreFooterView>(R.id.pull_layout_footer).reset()
                        }
                    } else {
                        // Once the last page is loaded, the footer reports that there is no more
                        // data instead of offering a load.
                        findViewById<TextLoadMoreFooterView>(R.id.pull_layout_footer).showNoMore()
                    }
                }
            }

            override fun onStateChanged(whichLayout: Int) {
                // Checking hasMore again keeps a state change on layout 3 from sending a request
                // past the last page.
                if (hasMore && whichLayout == 3) {
                    //触发加载
                    findViewById<TextLoadMoreFooterView>(R.id.pull_layout_footer).startRefreshing()
                    loadMore()
                }
            }

            override fun onStateEnded(whichLayout: Int) {
                super.onStateEnded(whichLayout)
            }
        })
    }

    private fun loadMore() {
        // The page counter moves forward only when a response arrives: after page 2 succeeds,
        // currentPage becomes 2 and the next pull asks for page 3.
        if (hasMore) {
            mPresenter?.queryRefundsFilters(currentPage + 1, 20)
        }
    }

    private fun refreshComplete() {
        // Both the success and failure paths call this first, so neither the pull animation nor
        // the loading indicator stays on.
        findViewById<EasyPullLayoutJ>(R.id.pull_layout)?.stop()
        hideLoading()
    }

    override fun queryRefundsFiltersSuccess(info: RefundFilterInfo?) {
        refreshComplete()
        if (info != null) {
            findViewById<LinearLayout>(R.id.ll_refunds_amount).visibility = View.VISIBLE
            findViewById<EasyPullLayoutJ>(R.id.pull_layout)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_refunds)?.visibility = View.VISIBLE
            // The page number is taken from the response rather than counted locally.
            currentPage = info.currentPage
            // For example, totalPage 3 with currentPage 2 gives true, while currentPage 3 gives
            // false, and the next pull then only shows that there is no more data.
            hasMore = info.totalPage > info.currentPage
            //判断是否需要加载更多
            findViewById<EasyPullLayoutJ>(R.id.pull_layout)
                    ?.setEdgeEnabled(8, hasMore)
            // INVISIBLE keeps the footer's space in the layout when there is nothing more to load.
            findViewById<TextLoadMoreFooterView>(R.id.pull_layout_footer)?.visibility =
                    if (hasMore) View.VISIBLE else View.INVISIBLE
            findViewById<TextView>(R.id.tv_refund_amount).text = MoneyFormatter.format(info.refundAmount)

            val refundInfos: List<RefundFilterInfo.RechargeBean>? = info.list

            // Rows are always appended, never replaced, so each page's items follow the ones
            // already shown.
            mRefundAdapter?.addData(refundInfos)
        } else {
            // A null response adds nothing; the list only checks whether it should show its empty
            // view.
            if (findViewById<EmptyRecyclerView>(R.id.recycler_view_refunds) != null) {
                findViewById<EmptyRecyclerView>(R.id.recycler_view_refunds).checkIfEmpty()
            }
        }
    }

    override fun showEmptyOrErrorView() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showEmptyView(R.drawable.sc_money_icon_no_data, R.string.sc_money_refund_no_data)
        } else {
            showNetworkError()
        }
        // INVISIBLE rather than GONE hides the amount row, the list and the button while keeping
        // their space.
        findViewById<LinearLayout>(R.id.ll_refunds_amount).visibility = View.INVISIBLE
        findViewById<EasyPullLayoutJ>(R.id.pull_layout)?.visibility = View.INVISIBLE
        findViewById<Button>(R.id.btn_refunds)?.visibility = View.INVISIBLE
    }

    override fun hideEmptyOrErrorView() {
        hideStatusView()
    }

    override fun refundRequestFailure(code: Int?, errMsg: String?) {
        // Falls back to the default failure text when no message comes with the error.
        showRefundErrorDialog(errMsg ?: getString(R.string.sc_money_refund_apply_failure))
    }

    override fun queryRefundsFiltersFailure(code: Int?, errMsg: String?) {
        refreshComplete()
        // currentPage is not touched, so a later pull retries the same page.
        findViewById<EmptyRecyclerView>(R.id.recycler_view_refunds)?.checkIfEmpty()
    }

    override fun applyRefundSuccess() {
        MoneyRouter.startRefundResult(this)
        // This screen is finished once the result screen has been started.
        finishAfterTransition()
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        // toggleItem's return value decides whether the refund button can be pressed, so selecting
        // or clearing items keeps the button in step.
        val enabled = mRefundAdapter!!.toggleItem(position)
        findViewById<Button>(R.id.btn_refunds)?.isEnabled = enabled
    }

    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
        return false
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_refunds) {
            showRefundDialog()
        }
    }

    private fun showRefundDialog() {
        // No dialog is shown while the activity is finishing.
        if (isFinishing) {
            return
        }

        ScCommonDialog.newInstance()
                .setContentStr(getString(R.string.sc_money_refund_dialog_content))
                .setConfirmStr(getString(R.string.sc_ui_common_continue))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(which: Int) {
                        // Only button index 0 leads to a submission.
                        if (which == 0) {
                            val refundInfoBeans: List<RefundApplyRequest.RefundApplyBean>? = mRefundAdapter?.getSelectedBills()

                            // A null or empty selection builds no request, so nothing is sent to
                            // the presenter.
                            if (refundInfoBeans != null && refundInfoBeans.size > 0) {
                                val request = RefundApplyRequest()
                                request.bills = refundInfoBeans
                                mPresenter?.applyRefund(request)
                            }
                        }
                    }
                })
                .show(supportFragmentManager, "sc_dialog")
    }

    private fun showRefundErrorDialog(content: String) {
        if (isFinishing) {
            return
        }

        ScCommonDialog.newInstance()
                .setTitleStr(getString(R.string.sc_money_no_support_refund))
                .setContentStr(content)
                .setCanceledOnTouchOutside(false)
                .setConfirmStr(getString(R.string.sc_ui_common_i_know))
                .show(supportFragmentManager, "sc_dialog")
    }
}
