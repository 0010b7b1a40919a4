/*
 * Lists withdraw records in a swipe-refresh list, filtered by the statusList each subclass
 * supplies. Through WithdrawRecordPresenter, refresh requests page 1 and loadMore the page after
 * currentPage, 20 records each. The success callback stores the returned page, sets hasMore, and
 * replaces or appends adapter data. Taps open the detail screen for the record's uuid.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.WithdrawRecordResponse

abstract  class WithDrawRecordFragment : BaseSwipeRefreshFragment<WithdrawRecordPresenter
        , WithdrawRecordContract.View, WithdrawRecordAdapter>(),WithdrawRecordContract.View,
    MultiItemTypeAdapter.OnItemClickListener {

    abstract var statusList: List<Int>

    override fun initPresenter(): WithdrawRecordPresenter {
        return  WithdrawRecordPresenter()
    }

    override fun getPullLayoutListAdapter(): WithdrawRecordAdapter {
        return WithdrawRecordAdapter(context!!).apply {
            setOnItemClickListener(this@WithDrawRecordFragment)
        }
    }

    override fun initView(content: View) {
        super.initView(content)
        // Drops the first item decoration, then shows loading and fetches page 1 straight away.
        mEmptyRecyclerView?.removeItemDecorationAt(0)
        showLoading()
        onRefresh()
    }

    override fun getWording(): Int {
        return R.string.sc_money_withdraw_no_data
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_money_icon_no_data
    }

    override  fun onRefresh() {
        (mPresenter as WithdrawRecordPresenter?)?.queryWithdrawRecord(1, 20, statusList)
    }

    override fun loadMore() {
        (mPresenter as WithdrawRecordPresenter?)?.queryWithdrawRecord(currentPage + 1, 20,
            statusList)
    }

    override fun queryWithdrawRecordSuccess(response: WithdrawRecordResponse?) {
        if(response != null){
            currentPage = response.currentPage
            // For example, totalPage 3 with currentPage 2 gives true, and currentPage 3 gives
            // false.
            hasMore = response.totalPage > response.currentPage
            val list = response.list
            if(list != null && mPullLayoutListAdapter != null){
                // Page 1 replaces the data so a refresh discards old rows, and later pages append.
                if(currentPage == 1){
                    mPullLayoutListAdapter!!.data = list
                }else{
                    mPullLayoutListAdapter!!.addData(list)
                }
            }else{
                // A null list or missing adapter shows the empty view.
                showEmptyView()
            }
        }else{
            showEmptyView()
        }
        // Runs on every path so the refresh or load-more indicator stops.
        refreshComplete()
    }

    override fun queryWithdrawRecordFail(code: Int?, message: String?) {
        showToast(message ?: "")
        showEmptyView()
        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        (mPullLayoutListAdapter as WithdrawRecordAdapter?)?.getItem(position)?.let {
                // A null uuid is passed on as an empty string.
                MoneyRouter.toWithdrawDetail(context!!, it.uuid ?: "")
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
