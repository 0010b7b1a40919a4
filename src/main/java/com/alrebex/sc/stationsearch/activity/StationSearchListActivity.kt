/*
 * Shows a paged, pull-to-refresh list of station search results for a location, query text and
 * match type passed in through ARouter fields. onRefresh asks the presenter for page 1 and
 * loadMore asks for the next page. The success callback replaces the list for page 1 and appends
 * for any other page, stores the page and hasMore, then ends the refresh. Failures show a toast
 * and end the refresh without changing the data. Match type 1 chooses the station title and lets
 * an item click open that station's detail.
 */
package com.alrebex.sc.stationsearch.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.stationsearch.R
import com.alrebex.sc.stationsearch.bean.ChargeStationListBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.MultiItemTypeAdapter
import unnamed.ProviderManager
import unnamed.StationSearchListAdapter
import unnamed.StationSearchListContract
import unnamed.StationSearchListPresenter

class StationSearchListActivity : BaseSwipeRefreshActivity<StationSearchListPresenter, StationSearchListContract.View, StationSearchListAdapter>(), StationSearchListContract.View, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Without a location extra, -1.0 coordinates are sent to the query; the query calls use the
     * same value if a field is null.
     */
    @JvmField
    @Autowired(name = "key_lat")
    var mLat: Double? = -1.00

    @JvmField
    @Autowired(name = "key_lng")
    var mLng: Double? = -1.00

    @JvmField
    @Autowired(name = "param_input_text")
    var mInputText: String? = ""

    @JvmField
    @Autowired(name = "param_match_type")
    var mMatchType: Int? = 1

    override fun initPresenter(): StationSearchListPresenter {
        return StationSearchListPresenter()
    }

    override fun getPullLayoutListAdapter(): StationSearchListAdapter {
        var stationSearchListAdapter = StationSearchListAdapter(this, mMatchType
                ?: 1, mLat, mLng)
        stationSearchListAdapter.setOnItemClickListener(this)
        return stationSearchListAdapter
    }

    override val wording: Int = R.string.sc_station_search_destination_no_data

    override val drawableId: Int = R.drawable.sc_ui_icon_no_net

    override fun getBackgroundColor(): Int {
        return R.color.sc_ui_color_white
    }

    override fun onRefresh() {
        super.onRefresh()
        // The page resets before the query, so the success callback gets page 1 and replaces the
        // list rather than appending to it.
        mCurrentPage = 1
        mPresenter?.queryStationSearch(mLat
                ?: -1.0, mLng
                ?: -1.0, mInputText ?: "", mMatchType ?: 1, mPageSize, mCurrentPage)
    }

    override fun loadMore() {
        super.loadMore()
        // mCurrentPage is not advanced here; it moves only when queryStationSearchSuccess stores
        // the returned page, so a failed load asks for the same next page again.
        mPresenter?.queryStationSearch(mLat
                ?: -1.0, mLng
                ?: -1.0, mInputText ?: "", mMatchType ?: 1, mPageSize, mCurrentPage + 1)
    }

    override fun initContentView() {
        super.initContentView()
        // Match type 1 lists charging stations, any other lists destinations
        setTitleText(if (mMatchType != null && mMatchType == 1) R.string.sc_station_search_station_list_title else R.string.sc_station_search_destination_list_title)
        initPullLayout()
        onRefresh()
    }

    override fun queryStationSearchSuccess(result: ChargeStationListBean?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        val isFirstPage = currentPage == 1
        mCurrentPage = currentPage
        // Null data leaves the shown rows as they are and only re-checks the empty state; for
        // example, an empty page 3 keeps pages 1–2 on screen.
        if (result?.data != null) {
            if (isFirstPage) {
                mPullLayoutListAdapter?.setData(result.data)
            } else {
                mPullLayoutListAdapter?.addData(result.data)
            }
        } else {
            checkIfEmpty()
        }

        refreshComplete()
    }

    override fun queryStationResultFail(code: Int?, msg: String?) {
        showToast(msg ?: "")
        mPullLayoutListAdapter?.notifyDataSetChanged()

        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        mPullLayoutListAdapter?.getItem(position)?.let {
            // Taps are ignored for any other match type.
            if (mMatchType != null && mMatchType == 1) {
                ProviderManager.getInstance().stationMapProvider?.startStationDetail(this, it.stationUuid
                        ?: "")
            }
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }
}
