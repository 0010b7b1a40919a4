/*
 * Shows a paged list of Baidu POI results for a typed destination and, on tap, passes the chosen
 * place to the main screen. Searches go through DestinationSearchListPresenter using the PoiSearch
 * made in initData, and replies return through queryDestinationSearchSuccess. mCurrentPage is the
 * shared paging counter: onRefresh resets it to 0, loadMore requests the current value, and each
 * successful reply may advance it, which also decides whether the adapter is replaced or appended
 * to.
 */
package com.alrebex.sc.stationsearch.activity

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.alrebex.sc.stationsearch.R
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity

import unnamed.DestinationSearchListAdapter
import unnamed.DestinationSearchListContract
import unnamed.DestinationSearchListPresenter
import unnamed.MultiItemTypeAdapter
import unnamed.ProviderManager

/**
 * 目的地列表结果页
 */
class DestinationSearchListActivity : BaseSwipeRefreshActivity<DestinationSearchListPresenter, DestinationSearchListContract.View, DestinationSearchListAdapter>(), DestinationSearchListContract.View, MultiItemTypeAdapter.OnItemClickListener {
    private var mPoiSearch: PoiSearch? = null

    @JvmField
    var mInputText: String? = ""
    @JvmField
    var mCity: String? = "北京市"
    @JvmField
    var mLat: Double? = -1.0        //纬度
    @JvmField
    var mLng: Double? = -1.0    //经度
    @JvmField
    var mDesFrom: Int? = 0    //目的地来源页面

    override val wording: Int = R.string.sc_station_search_destination_no_data

    override val drawableId: Int = R.drawable.sc_ui_icon_no_net

    override fun initPresenter(): DestinationSearchListPresenter {
        return DestinationSearchListPresenter()
    }

    override fun getPullLayoutListAdapter(): DestinationSearchListAdapter {
        // The adapter receives the origin coordinates injected from the intent.
        val adapter = DestinationSearchListAdapter(this, mLat, mLng)
        adapter.setOnItemClickListener(this)
        return adapter
    }

    override fun initData() {
        super.initData()
        mPoiSearch = PoiSearch.newInstance()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_search_destination_list_title)
        initPullLayout()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // Resetting to 0 makes the next successful reply advance the counter to 1, which selects
        // replacing the list rather than appending.
        mCurrentPage = 0
        var presenter = mPresenter as DestinationSearchListPresenter?
        presenter?.let {
            it.queryDestinationSearch(mPoiSearch, mInputText ?: "", mCity, mCurrentPage)
        }
    }

    override fun loadMore() {
        super.loadMore()
        var presenter = mPresenter as DestinationSearchListPresenter?
        presenter?.let {
            it.queryDestinationSearch(mPoiSearch, mInputText ?: "", mCity, mCurrentPage)
        }
    }

    override fun queryDestinationSearchSuccess(poiResult: PoiResult?) {
        if (poiResult?.error == SearchResult.ERRORNO.NO_ERROR) {
            // Trace with totalPageNum 3: replies for pages 0, 1 and 2 raise the counter to 3. Page
            // 3 still passes 3 <= 3 and moves it to 4. The reply for page 4 then sets hasMore
            // false.
            if (mCurrentPage <= poiResult.totalPageNum) {
                hasMore = true
                mCurrentPage++
            } else {
                hasMore = false
            }

            if (poiResult.allPoi != null && poiResult.allPoi.size > 0 && mPullLayoutListAdapter != null) {
                //第一页替换数据，之后追加
                if (mCurrentPage == 1) {
                    (mPullLayoutListAdapter!! as DestinationSearchListAdapter).setData(poiResult.allPoi)
                } else {
                    (mPullLayoutListAdapter!! as DestinationSearchListAdapter).addData(poiResult.allPoi)
                }
            } else {
                // An error-free reply with no POIs, or no adapter, goes to the empty-state check.
                checkIfEmpty()
            }
        } else {
            hasMore = false
            // On a search error, the adapter is only refreshed while no page has succeeded yet.
            if (mCurrentPage < 1) {
                mPullLayoutListAdapter?.let {
                    (it as DestinationSearchListAdapter).notifyDataSetChanged()
                }
            }
        }
        // Runs after both the success and the error paths.
        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        var item = (mPullLayoutListAdapter as DestinationSearchListAdapter?)?.getItem(position) as PoiInfo?
        item?.let {
            val destination: String
            // The label is the address if present, else the name, else an empty string.
            if (TextUtils.isEmpty(it.address)) {
                destination = if (!TextUtils.isEmpty(it.name)) it.name else ""
            } else {
                destination = it.address
            }
            // Longitude is passed before latitude, and a null source page becomes 0. Nothing
            // happens if appProvider is null.
            ProviderManager.getInstance().appProvider?.startMain(this, it.location.longitude, it.location.latitude, destination, it.city, mDesFrom ?: 0)
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }
}
