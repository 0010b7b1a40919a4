/*
 * Base fragment for a paged, pull-to-refresh list of charging stations shown through a
 * NearListAdapter. It builds the adapter and registers itself as the adapter's collect and
 * item-click listener, so a tap opens the station detail screen for a result. Presenter callbacks
 * feed results back: page 1 replaces the rows, later pages append, and both success and failure
 * finish with refreshComplete. The first load starts when the fragment first becomes visible to
 * the user.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean

abstract class AbsStationListFragment<P : BasePresenter<V>, V : StationListContract.View>
    : BaseSwipeRefreshFragment<P, V, NearListAdapter>(),
    NearListAdapter.OnStationCollectListener, StationListContract.View, MultiItemTypeAdapter.OnItemClickListener {

    protected var mPage = 0

    override fun getPullLayoutListAdapter(): NearListAdapter? {
        return createPullLayoutListAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the divider decoration from the list, so station rows show without it.
        mEmptyRecyclerView?.removeItemDecoration(mDividerItemDecoration)
    }

    protected fun createPullLayoutListAdapter(): NearListAdapter? {
        // With no attached context the adapter stays null, and the getter above then returns null
        // to the base class.
        val adapter = context?.let { NearListAdapter(it) }
        adapter?.listener = this
        adapter?.setOnItemClickListener(this)
        return adapter
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        (mPullLayoutListAdapter as? NearListAdapter)?.getItem(position)?.let {
            // A missing stationUuid is sent as an empty string, and REQUEST_DETAIL_CODE tags the
            // result returned by the detail screen.
            StationMapRouter.startStationDetailForResult(activity!!, it.stationUuid
                ?: "", REQUEST_DETAIL_CODE, it.distance)
        }
    }

    override fun queryChargeListSuccess(data: List<ChargeStationBean>?, currentPage: Int, hasMore: Boolean, searchDistance: Int?) {
        // Saves the radius divided by 1000 as text, so 5000 is saved as "5" and 1500 as "1"; a
        // null or negative radius is saved as "-1".
        NearStationManager.saveFilterDistance(context!!, (if (searchDistance != null && searchDistance > -1) (searchDistance!! / 1000).toString() else "-1"), "queryChargeListSuccess")
        this.hasMore = hasMore
        val isFirstPage = currentPage == 1
        // Keeps the last loaded page number for the next page request.
        mPage = currentPage
        if (data == null || mPullLayoutListAdapter == null) {
            showEmptyView()
        } else {
            // A later page after page 1 is appended to the current rows instead of replacing them.
            if (isFirstPage) {
                (mPullLayoutListAdapter as NearListAdapter).setData(data)
            } else {
                (mPullLayoutListAdapter as NearListAdapter).addData(data)
            }
        }
        refreshComplete()
    }

    override fun queryChargeListFailure(code: String, errMsg: String) {
        if (!TextUtils.isEmpty(errMsg)) {
            showToast(errMsg)
        } else {
            showToast(R.string.sc_station_map_notice_load_err)
        }
        // Redraws the list with the rows it already holds, because a failed query leaves them in
        // place.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
        return false
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        loadData()
    }

    companion object {
        const val REQUEST_DETAIL_CODE = 10000
        const val RESULT_DETAIL_CODE = 0
    }
}
