/*
 * Loads service messages page by page into a list with spaced dividers. It uses the same refresh
 * and load-more flow as the coupon list, but has no status filter and no count. The first load
 * starts in onViewCreated, so it runs again whenever the view is recreated. On success, page 1
 * replaces the data and later pages are appended.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ServiceMessageItemBean
import com.alrebex.sc.ui.view.DividerItemDecoration

class ServiceMessageFragment :
    BaseSwipeRefreshFragment<ServiceMessagePresenter, ServiceMessageContract.View, ServiceMessageAdapter>(),
    ServiceMessageContract.View {

    override fun initPresenter(): ServiceMessagePresenter {
        return ServiceMessagePresenter()
    }

    override fun getPullLayoutListAdapter(): ServiceMessageAdapter {
        return ServiceMessageAdapter(context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startRefresh()
        onRefresh()
    }

    override fun getWording(): Int {
        return R.string.sc_message_no_data
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_message_icon_no_data
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val itemDecoration = DividerItemDecoration(getContext())
        // Dividers are spaced by the 10dp dimension, and edge offsets are switched on as well.
        itemDecoration.setOffset(resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_10dp))
        itemDecoration.setEdgeOffsetEnabled(true)
        return itemDecoration
    }

    override fun onRefresh() {
        currentPage = 1
        mPresenter?.queryList(currentPage = currentPage, pageSize = pageSize)
    }

    override fun loadMore() {
        // The page number advances only when queryListSuccess stores the returned currentPage, so
        // a failed load repeats the same page.
        mPresenter?.queryList(currentPage = currentPage + 1, pageSize = pageSize)
    }

    override fun queryListSuccess(
        list: List<ServiceMessageItemBean>?,
        currentPage: Int,
        hasMore: Boolean
    ) {
        this.hasMore = hasMore
        val isFirstPage = currentPage == 1

        this.currentPage = currentPage
        if (list != null) {
            if (isFirstPage) {
                mPullLayoutListAdapter?.setData(list)
            } else {
                mPullLayoutListAdapter?.addData(list)
            }
        } else {
            // Only a null list goes to checkIfEmpty; an empty list still replaces or extends the
            // data.
            checkIfEmpty()
        }
        refreshComplete()
    }

    override fun queryListFail(code: Int?, message: String?) {
        // A null message falls back to an empty-string toast.
        showToast(message ?: "")
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
