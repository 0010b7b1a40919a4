/*
 * Base fragment for a paged, swipe-to-refresh list of charge orders, where each subclass chooses
 * the order type through getType. The presenter queries orders using the date range and operator
 * list read from a host ChargeOrderActivity. onRefresh asks for page 1 and loadMore asks for
 * currentPage + 1. currentPage changes only when onQueryOrderSuccess reports the page that was
 * loaded, which replaces the rows for page 1 and appends them for later pages. The first time the
 * fragment becomes visible it loads the list; later visits reload only when changeData is set.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.activity.ChargeOrderActivity
import com.alrebex.sc.charge.bean.ChargeOperatorBean
import com.alrebex.sc.charge.bean.ChargeOrderItemBean

abstract class AbstractChargeOrderListFragment : BaseSwipeRefreshFragment<OrderListContract.OrderListContractPresenter, OrderListContract.OrderListContractView, ChargeOrderListAdapter>(),
    MultiItemTypeAdapter.OnItemClickListener, OrderListContract.OrderListContractView {
    override fun initPresenter(): OrderListContract.OrderListContractPresenter {
        return createPresenter()
    }

    override fun getPullLayoutListAdapter(): ChargeOrderListAdapter {
        return createAdapter()
    }

    protected open fun createPresenter(): OrderListContract.OrderListContractPresenter {
        return OrderListPresenter()
    }

    protected open fun createAdapter(): ChargeOrderListAdapter {
        // context!! throws if the fragment is not attached yet. Registering this fragment as the
        // listener routes row taps to onItemClick.
        val listAdapter = ChargeOrderListAdapter(context!!)
        listAdapter.setOnItemClickListener(this)
        return listAdapter
    }

    /**
     * Order list type passed on to the order query.
     */
    abstract fun getType(): Int

    protected override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        showLoading()
        onRefresh()
    }

    protected override fun onUserVisible() {
        super.onUserVisible()
        refreshDataIfChanged()
    }

    /**
     * The flag is cleared before the reload, so one change leads to a single reload.
     */
    fun refreshDataIfChanged() {
        /* 是否改变了数据，需要重新刷新 */
        if (changeData) {
            changeData = false
            showLoading()
            onRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Set by other code to request a reload on the next visit or the next call to
     * refreshDataIfChanged.
     */
    var changeData = false

    override fun getWording(): Int {
        return R.string.sc_charge_order_no_data
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_charge_icon_no_data
    }

    override fun onRefresh() {
        // If the host is not a ChargeOrderActivity, no query is sent.
        currentPage = 1
        if (activity is ChargeOrderActivity) {
            val activity = activity as ChargeOrderActivity
            val orderPresenter = mPresenter as OrderListContract.OrderListContractPresenter?
            orderPresenter?.queryOrders(currentPage, pageSize, activity.startDate, activity.endDate,
                activity.operatorList, getType()
            )
        }
    }

    protected override fun loadMore() {
        if (activity is ChargeOrderActivity) {
            val activity = activity as ChargeOrderActivity
            // currentPage is not advanced here. It moves only when onQueryOrderSuccess receives
            // the page number back, so after a failed load the next attempt requests the same page
            // again.
            var orderPresenter = mPresenter as OrderListContract.OrderListContractPresenter?
            orderPresenter?.queryOrders(
                currentPage + 1, pageSize, activity.startDate, activity.endDate,
                activity.operatorList, getType()
            )
        }
    }

    override fun onQueryOrderSuccess(data: List<ChargeOrderItemBean?>?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        // For example, a result for page 1 replaces the adapter rows, while a result for page 3
        // appends to them.
        val clear = currentPage == 1
        this.currentPage = currentPage
        if (data != null) {
            if (clear) {
                var adapter = mPullLayoutListAdapter
                adapter?.setData(data)
            } else {
                var adapter = mPullLayoutListAdapter
                adapter?.addData(data)
            }
        } else {
            // Null data on page 1 clears the rows. On a later page the existing rows stay, but the
            // empty view is still shown.
            if (clear) {
                var adapter = mPullLayoutListAdapter
                adapter?.clearData()
            }
            showEmptyView(getDrawableId(), getWording())
        }
        hideLoading()
    }

    override fun onQueryOrderFail(code: Int?, msg: String?) {
        // currentPage and hasMore stay as they were after a failure.
        showToast(msg.orEmpty())
        var adapter = mPullLayoutListAdapter
        adapter?.notifyDataSetChanged()
        hideLoading()
    }

    override fun onQueryOperatorListSuccess(list: MutableList<ChargeOperatorBean?>?) {
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (context == null) {
            return
        }
        val adapter = mPullLayoutListAdapter
        if (adapter != null) {
            val orderItemBean = adapter.getItem(position) as ChargeOrderItemBean?
            if (orderItemBean != null) {
                // Status 12 opens no detail page, only a tip with the time one day after the start
                val orderStatus = orderItemBean.orderStatus
                // A null status also opens the detail page.
                if (orderStatus == null || 12 != orderStatus) {
                    // A missing chargeOrderId is passed as an empty string.
                    OrderNavigator.openOrderDetail(context!!, 0, orderItemBean.chargeOrderId ?: "")
                } else {
                    val startTime = orderItemBean.startTime
                    // Adds 86,400,000 ms (one day) to the start time; for example, 1,000,000
                    // becomes 87,400,000. A missing startTime is treated as 0.
                    showToast(getString(R.string.sc_charge_order_wait_account_tips, TimeUtils.formatTime((startTime ?: 0L) + 24
                            * 60 * 60 * 1000, DateFormats.dateFormat)))
                }
            }
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    /**
     * Lazily created map from view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A view that was not found is stored as null, so it is looked up again on every call.
        if (view == null) {
            // When the fragment has no view, the method returns null and caches nothing.
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
