/*
 * Base for paged charge-card list tabs, where each subclass fixes the status sent with every
 * query. The first time the tab becomes visible, it loads page 1 through onRefresh, and loadMore
 * requests the page after currentPage. queryListSuccess stores the page actually returned. It
 * replaces the adapter data for page 1, appends it otherwise, and passes the total count to an
 * optional listener. Tapping a row opens that item's detail by uuid.
 */
package unnamed

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.message.MessageNavigator
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardItemBean

abstract class ChargeListFragment : BaseSwipeRefreshFragment<ChargeCardListPresenter, ChargeCardListContract.View, ChargeCardListAdapter>(), MultiItemTypeAdapter.OnItemClickListener, ChargeCardListContract.View {


    private var mPos: Int? = null

    private var mHandler: Handler? = null

    /**
     * Optional receiver of the total count reported by every successful query.
     */
    private var mOnCountListener: OnCountListener? = null

    override fun initPresenter(): ChargeCardListPresenter {
        return ChargeCardListPresenter()
    }

    /*未获取到数据时的无数据提示*/
    override fun getWording(): Int {
        return R.string.sc_message_charge_list_no_data
    }

    /*未获取到数据时的无数据背景图片*/
    override fun getDrawableId(): Int {
        return R.drawable.sc_message_charge_card_list_no_data
    }

    override fun getPullLayoutListAdapter(): ChargeCardListAdapter {
        // The adapter receives the same status and uses this fragment as its click listener, so
        // onItemClick sees the taps.
        val adapter = ChargeCardListAdapter(context!!, getStatus())
        adapter.setOnItemClickListener(this)
        return adapter
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        startRefresh()
        // Calls onRefresh directly to issue the first page-1 query.
        onRefresh()
    }

    override fun onRefresh() {
        currentPage = 1
        val presenter = mPresenter as ChargeCardListPresenter?
        presenter?.queryList(getStatus(), currentPage, pageSize)
    }

    override fun loadMore() {
        // currentPage is not advanced here. It changes only when queryListSuccess reports the
        // returned page, so a failed load-more asks for the same next page again.
        val presenter = mPresenter as ChargeCardListPresenter?
        presenter?.queryList(getStatus(), currentPage + 1, pageSize)
    }

    override fun queryListSuccess(list: List<ChargeCardItemBean>?, currentPage: Int, count: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        // Example: a reply for page 1 replaces the rows, while a reply for page 3 after page 2
        // appends them.
        var isFirstPage = currentPage == 1
        this.currentPage = currentPage
        if (mOnCountListener != null) {
            mOnCountListener!!.onCount(count)
        }
        if (list != null) {
            var adapter = mPullLayoutListAdapter as ChargeCardListAdapter?
            if (isFirstPage) {
                adapter?.setData(list)
            } else {
                adapter?.addData(list)
            }
        } else {
            // A null list shows the empty or error view and leaves the current rows alone. An
            // empty non-null list is set normally.
            showEmptyOrErrorView()
        }
        hideLoading()
    }

    override fun queryListFail(code: Int?, message: String?) {
        showToast(message ?: "")
        var adapter = mPullLayoutListAdapter as ChargeCardListAdapter?
        adapter?.notifyDataSetChanged()
        hideLoading()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        var adapter = mPullLayoutListAdapter as ChargeCardListAdapter?
        if (adapter != null) {
            // The click position is used directly as the adapter index. A null item is ignored.
            var bean: ChargeCardItemBean? = adapter.getItem(position)
            if (bean != null) {
                MessageNavigator.startChargeCardDetail(context, bean.uuid)
            }
        }
    }

    fun setOnCountListener(onCountListener: OnCountListener) {
        mOnCountListener = onCountListener
    }

    /*列表查询所用的状态值*/
    abstract fun getStatus(): Int

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    /**
     * Callback for the total count from each successful query. The count may be null.
     */
    interface OnCountListener {

        fun onCount(count: Int?)

    }

}
