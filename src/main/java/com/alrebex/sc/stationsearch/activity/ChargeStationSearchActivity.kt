/*
 * Drives a page that suggests charging stations and destinations as the user types. Each edit runs
 * search: empty text clears the rows and shows history chips, and other text goes to the presenter
 * with the POI search instance and the location. The answer returns in
 * queryStationSearchResultSuccess, which drops it unless the input still matches and otherwise
 * flattens it into group header, item and footer rows. Taps on rows, on footers or on the keyboard
 * search key record the typed text in history before opening another page. Coordinates of -1.0
 * mean no location, and a one-shot location request then fills both the activity's and the
 * adapter's copies.
 */
package com.alrebex.sc.stationsearch.activity

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.mapapi.search.poi.PoiSearch
import com.alrebex.sc.stationsearch.R
import com.alrebex.sc.stationsearch.StationSearchConstants
import com.alrebex.sc.stationsearch.bean.ChargeStationSearchBean
import com.alrebex.sc.stationsearch.bean.StationSearchBean
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import unnamed.ChargeStationSearchContract
import unnamed.ChargeStationSearchListAdapter
import unnamed.ChargeStationSearchManager
import unnamed.ChargeStationSearchPresenter
import unnamed.KeyboardUtils
import unnamed.LocationSDKManager
import unnamed.LocationUtils
import unnamed.MultiItemTypeAdapter
import unnamed.ProviderManager
import unnamed.StationSearchRouter

/**
 * 充电站搜索（/stationSearch/main）：输入时联想充电站（api/search/stationMatch）和目的地（地图 POI 搜索），
 * 空输入时显示搜索历史。点充电站打开站点详情，点目的地回到首页的目的地模式，点分组脚打开完整结果列表。
 */
class ChargeStationSearchActivity : BaseMvpActivity<ChargeStationSearchPresenter, ChargeStationSearchContract.View>(),
    ChargeStationSearchContract.View, MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener {

    companion object {
        // 联想结果每组最多显示的条数
        private const val MAX_GROUP_COUNT = 3
    }

    /**
     * -1.0 marks an unknown coordinate. It is passed on unchanged to the result lists when no
     * location was obtained.
     */
    private var mLat = -1.0
    private var mLng = -1.0
    /**
     * Passed through untouched to the destination list and to startMain.
     */
    private var mDesFrom = 0
    /**
     * City of the last accepted suggestion answer. It is used for the destination list and as the
     * fallback city of a POI that has none.
     */
    private var mCity = ""
    private var mPoiSearch: PoiSearch? = null
    private lateinit var mAdapter: ChargeStationSearchListAdapter
    /**
     * Kept so onDestroy can unregister it if no location callback has arrived.
     */
    private var mLocationListener: LocationSDKManager.OnLocationInfoListener? = null

    override val layoutId: Int = R.layout.sc_station_search_activity_main

    override var isShowHeader: Boolean = false

    override fun initPresenter(): ChargeStationSearchPresenter = ChargeStationSearchPresenter()

    override fun initData() {
        super.initData()
        mLat = intent.getDoubleExtra(StationSearchConstants.KEY_LAT, -1.0)
        mLng = intent.getDoubleExtra(StationSearchConstants.KEY_LNG, -1.0)
        mDesFrom = intent.getIntExtra(StationSearchConstants.KEY_DES_FROM, 0)
        mPoiSearch = PoiSearch.newInstance()
        mAdapter = ChargeStationSearchListAdapter(this)
        // The adapter holds its own copy of the location, so every location update below sets
        // both.
        mAdapter.mLocationLat = mLat
        mAdapter.mLocationLng = mLng
        mAdapter.setOnItemClickListener(this)
    }

    override fun initContentView() {
        super.initContentView()
        val list = findViewById<RecyclerView>(R.id.rv_station_search_list)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.adapter = mAdapter
        findViewById<View>(R.id.tv_station_search_cancel).setOnClickListener(this)
        findViewById<View>(R.id.iv_station_search_delete).setOnClickListener(this)
        findViewById<View>(R.id.tv_station_search_history_clear).setOnClickListener(this)
        val input = findViewById<EditText>(R.id.et_station_search)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Every edit triggers a search, including setText from a history chip or from the
                // delete button. The text is trimmed first, so input made only of spaces counts as
                // empty.
                search(s.toString().trim())
            }
        })
        input.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Other editor actions return false, so the default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false
                }
                val text = input.text.toString().trim()
                // Empty text still consumes the search key but opens nothing.
                if (!TextUtils.isEmpty(text)) {
                    KeyboardUtils.hideSoftInput(this@ChargeStationSearchActivity, input)
                    saveHistory(text)
                    // Same page and arguments as the more-stations footer in onItemClick.
                    StationSearchRouter.startStationSearchList(this@ChargeStationSearchActivity, mLat, mLng, text, 1)
                }
                return true
            }
        })
        showHistory()
        // 没有带入当前位置时先定位，联想结果的距离要用它
        if (mLat == -1.0 || mLng == -1.0) {
            requestLocationPermissionWithPermissionCheck()
        }
    }

    private fun search(text: String) {
        // The delete icon is shown only while there is text to delete.
        findViewById<View>(R.id.iv_station_search_delete).visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        if (text.isEmpty()) {
            // Clearing the rows here removes old suggestions. A late answer for the old text is
            // then dropped by queryStationSearchResultSuccess.
            mAdapter.setData(ArrayList())
            findViewById<View>(R.id.tv_station_search_empty).visibility = View.GONE
            showHistory()
            return
        }
        findViewById<View>(R.id.ll_station_search_history).visibility = View.GONE
        // When mPresenter is null nothing is queried, and the history stays hidden.
        mPresenter?.queryStationSearchResult(this, mPoiSearch, mLat, mLng, text)
    }

    /**
     * 联想结果：充电站一组、目的地一组，每组有头和脚；输入已变时丢弃旧结果。
     */
    override fun queryStationSearchResultSuccess(context: Context, input: String, city: String, stationSearchBean: StationSearchBean?) {
        // A slow answer for earlier text must not replace the rows for the current text. The
        // comparison uses the same trimming as search.
        if (input != findViewById<EditText>(R.id.et_station_search).text.toString().trim()) {
            return
        }
        mCity = city
        val rows = ArrayList<ChargeStationSearchBean>()
        // A null bean, group or list all become an empty group, which is then left out entirely.
        val stations = stationSearchBean?.getStationBean()?.matchNames ?: emptyList()
        if (stations.isNotEmpty()) {
            rows.add(ChargeStationSearchBean().apply { title = getString(R.string.sc_station_search_group_station) })
            stations.take(MAX_GROUP_COUNT).forEach { rows.add(ChargeStationSearchBean().apply { matchName = it }) }
            rows.add(ChargeStationSearchBean().apply {
                // With 5 matches the group is a header, 3 stations and a more-stations footer.
                // With 2 matches it is a header, 2 stations and an EMPTY_CONTENT footer that leads
                // nowhere.
                foot = if (stations.size > MAX_GROUP_COUNT) getString(R.string.sc_station_search_more_station) else ChargeStationSearchListAdapter.EMPTY_CONTENT
            })
        }
        val destinations = stationSearchBean?.getDestinationBean()?.allPoi ?: emptyList()
        if (destinations.isNotEmpty()) {
            rows.add(ChargeStationSearchBean().apply { title = getString(R.string.sc_station_search_group_destination) })
            destinations.take(MAX_GROUP_COUNT).forEach { rows.add(ChargeStationSearchBean().apply { poiInfo = it }) }
            rows.add(ChargeStationSearchBean().apply {
                foot = if (destinations.size > MAX_GROUP_COUNT) getString(R.string.sc_station_search_more_destination) else ChargeStationSearchListAdapter.EMPTY_CONTENT
            })
        }
        mAdapter.setData(rows)
        // The empty hint appears only when both groups are empty.
        findViewById<View>(R.id.tv_station_search_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val item = mAdapter.getItem(position) ?: return
        val input = findViewById<EditText>(R.id.et_station_search).text.toString().trim()
        // Order matters: headers are skipped first, and footers are told apart by comparing their
        // text with the two "more" strings. An EMPTY_CONTENT footer falls through every branch and
        // does nothing.
        when {
            !TextUtils.isEmpty(item.title) -> return
            getString(R.string.sc_station_search_more_station) == item.foot -> {
                saveHistory(input)
                StationSearchRouter.startStationSearchList(this, mLat, mLng, input, 1)
            }
            getString(R.string.sc_station_search_more_destination) == item.foot -> {
                saveHistory(input)
                StationSearchRouter.startDestinationSearchList(this, input, mLat, mLng, mCity, mDesFrom)
            }
            item.poiInfo != null -> {
                saveHistory(input)
                val poi = item.poiInfo!!
                // The destination text prefers the address, then the name, then an empty string.
                // The city falls back to mCity.
                val destination = if (TextUtils.isEmpty(poi.address)) poi.name ?: "" else poi.address
                // startMain takes longitude before latitude.
                ProviderManager.getInstance().appProvider?.startMain(this, poi.location.longitude, poi.location.latitude,
                    destination, poi.city ?: mCity, mDesFrom)
            }
            item.matchName != null -> {
                saveHistory(input)
                // A match without a stationUuid still records the history but opens nothing.
                item.matchName?.stationUuid?.let { ProviderManager.getInstance().stationMapProvider?.startStationDetail(this, it) }
            }
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_station_search_cancel -> closePage()
            // Setting empty text goes through the text watcher, which clears the rows and shows
            // the history.
            R.id.iv_station_search_delete -> findViewById<EditText>(R.id.et_station_search).setText("")
            R.id.tv_station_search_history_clear -> {
                ChargeStationSearchManager.clearChargeStationSearchHistory(this)
                // Redrawn so the cleared chips disappear at once.
                showHistory()
            }
        }
    }

    private fun saveHistory(text: String) {
        // Empty text is never recorded.
        if (TextUtils.isEmpty(text)) {
            return
        }
        ChargeStationSearchManager.updateChargeStationSearchHistory(text)
        // Updates the history, caches it, then rebuilds the chips. The history area stays hidden
        // while the input has text.
        ChargeStationSearchManager.cacheChargeStationSearchHistory(this)
        showHistory()
    }

    /**
     * 搜索历史：点一个标签把它填进输入框。
     */
    private fun showHistory() {
        val tags = ChargeStationSearchManager.getSearchHistoryTagList(this)
        val group = findViewById<ChipGroup>(R.id.cg_station_search_history)
        // Chips are rebuilt from scratch each time, so repeated calls never duplicate them.
        group.removeAllViews()
        tags.forEach { tag ->
            val chip = Chip(this)
            chip.text = tag
            chip.setOnClickListener {
                val input = findViewById<EditText>(R.id.et_station_search)
                // Filling the input fires the text watcher, which runs a search for the tag. The
                // cursor is then moved to the end.
                input.setText(tag)
                input.setSelection(tag.length)
            }
            group.addView(chip)
        }
        val empty = findViewById<EditText>(R.id.et_station_search).text.isEmpty()
        // The history area shows only when the input is empty and there is at least one tag.
        findViewById<View>(R.id.ll_station_search_history).visibility = if (empty && tags.isNotEmpty()) View.VISIBLE else View.GONE
    }

    internal fun requestLocationPermission() {
        val listener = object : LocationSDKManager.OnLocationInfoListener {
            override fun onReceiveLocation(location: BDLocation) {
                // The listener removes itself on the first callback, whether or not the fix
                // succeeded, so the location is asked for once per request.
                LocationSDKManager.getInstance(this@ChargeStationSearchActivity).unRegisterListener(this)
                // A failed fix leaves the -1.0 coordinates in place.
                if (LocationUtils.isLocationSuccess(location)) {
                    mLat = location.latitude
                    mLng = location.longitude
                    mAdapter.mLocationLat = mLat
                    mAdapter.mLocationLng = mLng
                }
            }
        }
        mLocationListener = listener
        LocationSDKManager.getInstance(this).registerListener(listener)
        LocationSDKManager.getInstance(this).startLocation()
    }

    internal fun onLocationPermissionDenied() {
        // Without permission the page keeps working with the -1.0 coordinates. Both denial paths
        // show the same tip.
        showToast(R.string.sc_station_map_location_permission_denied_tips)
    }

    internal fun onLocationPermissionNeverAskAgain() {
        showToast(R.string.sc_station_map_location_permission_denied_tips)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the Activity's own handling, also hands requestCode and grantResults to the
        // two-argument onRequestPermissionsResult.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        // Covers leaving the page before any location callback, while the listener is still
        // registered.
        mLocationListener?.let { LocationSDKManager.getInstance(this).unRegisterListener(it) }
        mLocationListener = null
        mPoiSearch = null
        super.onDestroy()
    }
}
