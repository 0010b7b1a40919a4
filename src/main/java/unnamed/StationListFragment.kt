/*
 * Shows a paged list of charging stations around a city or a chosen destination, with a header
 * whose sort, charge-type and park-fee pop windows, filter screen, city picker and search entry
 * all feed one query. The current choices live in mOrderType, mPileType, mParkFeeType and
 * mStationFilterJsonBean. Every change ends in refreshAndShowLoading, which resets paging and
 * calls onRefresh, which hands those four values to StationListPresenter.queryChargeList. Location
 * state lives in NearStationManager, and onRefresh syncs it with the shared position from
 * ProviderManager unless the destination header is visible, which is the only marker of
 * destination mode. Results from the filter and city screens come back through onActivityResult,
 * keyed by the two request codes.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.activity.ChargeFilterActivity
import com.alrebex.sc.stationmap.activity.CityListActivity
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.CityListBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.alrebex.sc.stationmap.view.ChargeOrderPopWindow
import com.alrebex.sc.stationmap.view.ChargeParkPopWindow
import com.alrebex.sc.stationmap.view.ChargeTypePopWindow
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * Receives list location changes from NearStationManager, taps on the header, and the picks made
 * in the three pop windows. Each pop window listener is registered only when that window is first
 * built.
 */
class StationListFragment : AbsStationListFragment<StationListPresenter, StationListContract.View>(),
    NearStationManager.OnLocationChangeListener,
    View.OnClickListener, ChargeOrderPopWindow.OnChargeOrderListener,
    ChargeParkPopWindow.OnChargeParkListener, ChargeTypePopWindow.OnChargeTypeListener {


    companion object {
        const val TAG = "StationListFragment"

        /**
         * Extra key under which the city screen's result carries a CityListBean.CityBean, which
         * onActivityResult reads.
         */
        const val KEY_CITY_LOCATION = "city_location"
        const val KEY_HAS_FILTER = "has_filter"

        /**
         * Request codes that onActivityResult tells apart: 0x1013 goes to the city branch and
         * 0x1014 to the filter branch, so they must stay distinct.
         */
        const val REQUEST_CODE_4_CITY_LIST = 0x1013
        const val REQUEST_CODE_FILTER = 0x1014

    }

    object Instance {
        /**
         * Returns a new fragment with no arguments, so all of its state starts from the field
         * defaults below.
         */
        fun newInstance() = StationListFragment()
    }

    /**
     * Each pop window is created on its first show and reused after that, so its listener is set
     * once; null means the window has never been opened.
     */
    private var mChargeOrderPopWindow: ChargeOrderPopWindow? = null
    private var mChargeTypePopWindow: ChargeTypePopWindow? = null
    private var mChargeParkPopWindow: ChargeParkPopWindow? = null
    /**
     * Park-fee choice from ChargeParkPopWindow; it stays null, and is sent to the query as null,
     * until a park option is picked.
     */
    private var mParkFeeType: Int? = null
    /**
     * Raw filter JSON, read from preferences in initFilterBeanList or from the filter screen's
     * result; only its parsed form reaches the query.
     */
    private var mFilterListJson: String? = null

    /**
     * Parsed filter sent with every query; it is null when no filter is remembered or the JSON
     * failed to parse.
     */
    private var mStationFilterJsonBean: StationFilterJsonBean? = null
    /**
     * Starting charge-type and sort values sent before the user picks anything; onChargeType and
     * onChargeOrder overwrite them with the codes the pop windows report.
     */
    private var mPileType: Int? = 2
    private var mOrderType: Int? = 1

    override fun getLayoutId(): Int {
        return R.layout.sc_station_map_fragment_station_list
    }

    /**
     * Routes every header control, including the destination back and delete icons, to onClick.
     * The views are looked up through the fragment's view property, and a control missing from the
     * layout is skipped, except the sort header, whose lookup is forced with !!.
     */
    override fun initView(content: View) {
        super.initView(content)

        val location = view?.findViewById<TextView>(R.id.near_list_location)
        location?.setOnClickListener(this)

        val headTitleTv = view?.findViewById<TextView>(R.id.near_list_head_title)
        headTitleTv?.setOnClickListener(this)

        val searchTv = view?.findViewById<ImageView>(R.id.tv_list_station_search)
        searchTv?.setOnClickListener(this)

        val headFilterTv = view?.findViewById<TextView>(R.id.near_list_head_filter)
        headFilterTv?.setOnClickListener(this)

        val filter = view?.findViewById<LinearLayout>(R.id.near_list_list_filter_filter)
        filter?.setOnClickListener(this)

        val headChargeType =
            view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        headChargeType?.setOnClickListener(this)

        val headChargePark = view?.findViewById<TextView>(R.id.near_list_head_park)
        headChargePark?.setOnClickListener(this)

        val headChargeSort = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        headChargeSort!!.setOnClickListener(this)

        val headBackoffTv = view?.findViewById<TextView>(R.id.near_list_head_destination_back)
        headBackoffTv?.setOnClickListener(this)

        val headDeleteTv = view?.findViewById<ImageView>(R.id.tv_station_list_destination_delete)
        headDeleteTv?.setOnClickListener(this)

        // The sort and charge-type headers start in the selected state, while the park header
        // keeps its layout default.
        val chargeSort = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort?.isSelected = true

        val chargeType = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType?.isSelected = true

        // After this assignment, onLocationChange can retitle the header when NearStationManager
        // reports a list location change.
        NearStationManager.onListLocationChangeListener = this

        // The restored filter is loaded here, before the first query sends it, and shows its
        // count on the badge; with no bean the header keeps its layout defaults.
        initFilterBeanList()
        // A count above zero selects the filter header; a count of zero unselects it and removes
        // the badge with GONE, so the badge takes no space.
        if (mStationFilterJsonBean != null) {
            if (mStationFilterJsonBean!!.selectedCount > 0) {
                val headFilter = view?.findViewById<TextView>(R.id.near_list_head_filter)
                headFilter?.isSelected = true

                val headFilterCount = view?.findViewById<TextView>(R.id.near_list_head_filter_count)
                headFilterCount?.visibility = View.VISIBLE
                val headFilterCount1 = view?.findViewById<TextView>(R.id.near_list_head_filter_count)
                headFilterCount1?.text = mStationFilterJsonBean?.selectedCount.toString()
            } else {
                val headFilter = view?.findViewById<TextView>(R.id.near_list_head_filter)
                headFilter?.isSelected = false

                val headFilterCount1 = view?.findViewById<TextView>(R.id.near_list_head_filter_count)
                headFilterCount1?.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeadView(view)
    }

    /**
     * Pushes the header below the status bar: the top padding is the status bar height plus 7dp.
     * For example, a 63px bar plus 21px for 7dp gives 84px. Left, right and bottom padding are set
     * to 0, which replaces any values from the layout.
     */
    private fun initHeadView(view: View) {
        val headLayout = view.findViewById<View>(R.id.near_list_main_layout)
        val context = headLayout.context
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_7dp)
        headLayout.setPadding(0, padding + statusBarHeight, 0, 0)
    }

    override fun initPresenter(): StationListPresenter {
        return StationListPresenter()
    }

    override fun onFirstUserVisible() {
        // The title comes from NearStationManager before the first query; a null context skips the
        // title but still refreshes.
        context?.let { setHeadTitle(NearStationManager.getCityName(it)) }

        refreshAndShowLoading("onFirstUserVisible")
    }

    /**
     * Reloads from page one every time the fragment becomes visible again, not only the first
     * time.
     */
    override fun onUserVisible() {
        super.onUserVisible()

        refreshAndShowLoading("onUserVisible")
    }

    /**
     * Hides the destination header first, so isDestinationMode is false in the onRefresh that
     * follows. In that onRefresh, the provider's shared position, when it is complete and
     * different, replaces the defaults set here.
     */
    private fun backToLastCity() {
        hideHeadDestination()
        NearStationManager.setListDestination(
            NearStationManager.getDefaultLat(context),
            NearStationManager.getDefaultLng(context),
            NearStationManager.getDefaultCityName(context),
            NearStationManager.getDefaultCityUuid(context),
            true
        )

        refreshAndShowLoading("backToLastCity")
    }

    /**
     * A null or empty address falls back to the generic destination title. Showing the destination
     * header is what puts the fragment into destination mode.
     */
    private fun showDestinationMode(address: String) {
        var newAddress = address
        if (TextUtils.isEmpty(newAddress)) {
            newAddress = getString(R.string.sc_station_map_station_title_destination)
        }
        showHeadDestination()
        run {
            val text = view?.findViewById<TextView>(R.id.near_list_head_destination_addr)
            text?.text = newAddress
        }
    }

    /**
     * INVISIBLE keeps the destination layout's space while the filter row is shown;
     * isDestinationMode treats anything other than VISIBLE as off.
     */
    private fun hideHeadDestination() {
        val main = view?.findViewById<LinearLayout>(R.id.near_list_head_destination_layout)
        main?.visibility = View.INVISIBLE

        val filter = view?.findViewById<LinearLayout>(R.id.near_list_head_layout)
        filter?.visibility = View.VISIBLE
    }

    /**
     * Destination mode has no field of its own. It is read from the destination layout's
     * visibility, so it is false before the view exists.
     */
    private fun isDestinationMode(): Boolean {
        val main =
            view?.findViewById<LinearLayout>(R.id.near_list_head_destination_layout)
        return main != null && main.visibility == View.VISIBLE
    }

    /**
     * Swaps the filter row for the destination row, which turns off the location sync in
     * onRefresh.
     */
    private fun showHeadDestination() {
        val main =
            view?.findViewById<LinearLayout>(R.id.near_list_head_destination_layout)
        main?.visibility = View.VISIBLE

        val filter = view?.findViewById<LinearLayout>(R.id.near_list_head_layout)
        filter?.visibility = View.INVISIBLE
    }

    /**
     * Scrolls to the top and sets mPage to 0 before onRefresh, which always asks for page 1, so
     * the list restarts instead of appending. The from argument only goes to the debug log.
     */
    private fun refreshAndShowLoading(from: String) {
        Logger.debug(TAG, "refreshAndShowLoading from is $from")
        mEmptyRecyclerView?.scrollToPosition(0)
        mPage = 0
        onRefresh()
    }

    /**
     * On attach, clears the list_filter_backup preference and calls NearStationManager.onDestroy;
     * onDestroy repeats both steps. context is non-null here because super.onAttach has already
     * run.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)


        SpUtils.put(context, "sc_station_map", "list_filter_backup", "")
        NearStationManager.onDestroy(context!!)
    }

    override fun onDestroy() {
        Logger.debug("NearMapFragment", "onDestroy")
        // Same reset as in onAttach, done before super.onDestroy.
        SpUtils.put(context, "sc_station_map", "list_filter_backup", "")
        NearStationManager.onDestroy(context!!)

        super.onDestroy()
    }

    override fun onRefresh() {
        // 离我最近始终绑定定位更换城市和地理位置，只有在目的地模式时不执行该操作
        if (!isDestinationMode()) {
            // All four shared values come from the station map provider; a missing provider yields
            // nulls, which leaves NearStationManager untouched.
            val lat = ProviderManager.getInstance().stationMapProvider?.getShareLat()
            val lng = ProviderManager.getInstance().stationMapProvider?.getShareLng()
            val cityName = ProviderManager.getInstance().stationMapProvider?.getShareCityName()
            val cityUuid = ProviderManager.getInstance().stationMapProvider?.getShareCityUuid()

            val currentLat = NearStationManager.listDestinationLat
            val currentLng = NearStationManager.listDestinationLng
            // The destination is replaced only when the shared position is complete and differs.
            // For example, a shared 31.2/121.4 against a stored 31.2/121.5 updates both the
            // destination and the title, while an equal pair makes no call. A missing city UUID is
            // passed as an empty string.
            if (lat != null && lng != null && !TextUtils.isEmpty(cityName)) {
                if (lat != currentLat || lng != currentLng) {
                    NearStationManager.setListDestination(
                        lat,
                        lng,
                        cityName!!,
                        cityUuid ?: "",
                        true
                    )
                    setHeadTitle(cityName)
                }
            }
        }
        // Without a presenter, the base class's loadData runs instead. With a presenter, a
        // detached fragment (null context) returns before the query.
        if (mPresenter != null) {
            val context: Context = this.context ?: return
            val p: StationListPresenter? = mPresenter as StationListPresenter?
            p?.queryChargeList(context, 1, mOrderType, mPileType, mParkFeeType, mStationFilterJsonBean)
        } else {
            loadData()
        }
    }

    /**
     * Asks for the page after mPage with the same four filter values as onRefresh; nothing happens
     * without a presenter or a context. mPage itself is not changed here.
     */
    override fun loadMore() {
        if (mPresenter != null) {
            val page = mPage + 1
            val context: Context = this.context ?: return
            val p: StationListPresenter? = mPresenter as StationListPresenter?
            p?.queryChargeList(context, page, mOrderType, mPileType, mParkFeeType, mStationFilterJsonBean)
        }
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_station_map_icon_near_list_no_data
    }

    override fun getWording(): Int {
        return R.string.sc_station_map_near_stations_filter_empty
    }

    /**
     * position is unused; the whole adapter is redrawn.
     */
    override fun collectSuccess(position: Int) {
        notifyDataSetChanged()
    }

    override fun collectError(message: String?) {

    }

    fun notifyDataSetChanged() {
        // A null adapter is skipped; an adapter of any other type fails the cast.
        val adapter: NearListAdapter? = mPullLayoutListAdapter as NearListAdapter?
        adapter?.notifyDataSetChanged()
    }

    /**
     * The saved filter is read back only when the list_remind flag is true; otherwise
     * mStationFilterJsonBean keeps its current value. Malformed JSON is caught and leaves the bean
     * null, so null is then sent to the query.
     */
    private fun initFilterBeanList() {
        val hasRemind = SpUtils.get(
            context, "sc_station_map", "list_remind",
            false
        )
        if (hasRemind) {
            mFilterListJson = SpUtils.get(context, "sc_station_map", "list_filter_selected", "")
            var bean: StationFilterJsonBean? = null
            try {
                val type = object : TypeToken<StationFilterJsonBean>() {

                }.type
                bean = Gson().fromJson<StationFilterJsonBean>(mFilterListJson, type)
            } catch (e: JsonSyntaxException) {
            }

            mStationFilterJsonBean = bean
        }

    }

    /**
     * Acts only for a logged-in user and a station that has a UUID. A user who is not logged in is
     * sent to the login flow instead, and the tap is not repeated afterwards.
     */
    override fun onCancelCollect(position: Int) {
        // The item is cast to ChargeStationBean; a null adapter or a null item ends the method
        // with no action.
        val bean = (mPullLayoutListAdapter as NearListAdapter?)?.getItem(position) as ChargeStationBean?
        if (bean != null) {
            val provider = ProviderManager.getInstance().loginProvider
            if (provider != null && provider.isLogin()) {
                if (bean.stationUuid != null) {
                    val p = mPresenter as StationListPresenter?
                    p?.collectStation(context!!, bean, position)
                }
            } else {
                val l = ProviderManager.getInstance().loginProvider
                l?.login(
                    context!!,
                    "",
                    null
                )
            }
        }
    }

    /**
     * The pop window headers toggle: a tap on an open window closes it, and a tap on a closed one
     * opens it, which also closes the other two.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.near_list_head_filter, R.id.near_list_list_filter_filter -> {
                val intent2 = Intent(context, ChargeFilterActivity::class.java)
                // Passes 2 under "type" to ChargeFilterActivity; its JSON and selected count come
                // back under REQUEST_CODE_FILTER.
                intent2.putExtra("type", 2)
                startActivityForResult(intent2, REQUEST_CODE_FILTER)
            }

            R.id.near_list_head_charge_sort -> {
                if (mChargeOrderPopWindow != null && mChargeOrderPopWindow!!.isShowing) {
                    mChargeOrderPopWindow?.hidePopWindow()
                } else {
                    showOrderPopWindow()
                }
            }
            R.id.near_list_head_charge_type -> {
                if (mChargeTypePopWindow != null && mChargeTypePopWindow!!.isShowing) {
                    // The charge-type window is closed through onClickChargeTypeBlank rather than
                    // hidePopWindow, the same call the other show methods use on it.
                    mChargeTypePopWindow?.onClickChargeTypeBlank()
                } else {
                    showTypePopWindow()
                }
            }
            R.id.near_list_head_park -> {
                if (mChargeParkPopWindow != null && mChargeParkPopWindow!!.isShowing) {
                    mChargeParkPopWindow?.hidePopWindow()
                } else {
                    showParkPopWindow()
                }
            }

            R.id.near_list_location -> {
                val intent3 = Intent(context, CityListActivity::class.java)
                startActivityForResult(intent3, REQUEST_CODE_4_CITY_LIST)
            }

            // Opens the search provider at NearStationManager's city coordinates, passed twice,
            // with a final argument of 1; nothing happens if there is no provider.
            R.id.near_list_head_title, R.id.tv_list_station_search -> {
                val searchProvider = ProviderManager.getInstance().stationSearchProvider
                searchProvider?.startStationSearch(
                    activity!!,
                    NearStationManager.getCityLat(),
                    NearStationManager.getCityLng(),
                    NearStationManager.getCityLat(),
                    NearStationManager.getCityLng(),
                    1
                )
            }

            // Both the back arrow and the delete icon leave destination mode and reload around the
            // default city.
            R.id.near_list_head_destination_back, R.id.tv_station_list_destination_delete -> backToLastCity()
        }
    }

    /**
     * Missing extras default to 0.0, and only a strictly positive latitude and longitude enter
     * destination mode; for example, a missing key_lat leaves lat at 0.0 and the intent is
     * ignored. The destination is named after the city, or after the address when the city is
     * empty, and gets an empty UUID. Unlike the other setListDestination calls, this one passes no
     * trailing true.
     */
    fun setDestinationInfo(intent: Intent) {
        val lng = intent.getDoubleExtra("key_lng", 0.0)
        val lat = intent.getDoubleExtra("key_lat", 0.0)
        val city = intent.getStringExtra("key_city")
        val address = intent.getStringExtra("key_address")
        if (lng > 0 && lat > 0) {
            showDestinationMode(address)
            NearStationManager.setListDestination(
                lat,
                lng,
                (if (TextUtils.isEmpty(city)) address else city) ?: "",
                ""
            )
        }
    }

    /**
     * Results that are not RESULT_OK are ignored; for RESULT_OK, data is forced non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_4_CITY_LIST -> {
                    // If the chosen city has the same name as the current one,
                    // NearStationManager's stored coordinates and UUID are reused instead of those
                    // in the returned bean.
                    val city = data!!.getParcelableExtra<CityListBean.CityBean>(KEY_CITY_LOCATION)

                    if (city.name == NearStationManager.getCityName()) {
                        NearStationManager.setListDestination(
                            NearStationManager.getCityLat(),
                            NearStationManager.getCityLng(),
                            NearStationManager.getCityName(),
                            NearStationManager.getCityUuid(),
                            true
                        )
                    } else {
                        NearStationManager.setListDestination(
                            city.lat, city.lng, city.name ?: "", city.uuid ?: "",
                            true
                        )
                    }
                    // Every city choice stores a filter distance of "-1" tagged onActivityResult;
                    // this branch starts no refresh.
                    NearStationManager.saveFilterDistance(context!!, "-1", "onActivityResult")
                }

                REQUEST_CODE_FILTER -> {
                    // The badge follows the returned count and the bean follows the returned JSON;
                    // the two are never checked against each other.
                    mFilterListJson = data!!.getStringExtra("filter_bean")
                    val selectedCount = data!!.getIntExtra("filter_selected_count", 0)

                    if (selectedCount > 0) {
                        val headFilter = view?.findViewById<TextView>(R.id.near_list_head_filter)
                        headFilter?.isSelected = true

                        val headFilterCount = view?.findViewById<TextView>(R.id.near_list_head_filter_count)
                        headFilterCount!!.visibility = View.VISIBLE
                        val headFilterCount1 = view?.findViewById<TextView>(R.id.near_list_head_filter_count)
                        headFilterCount1?.text = selectedCount.toString()
                    } else {
                        val headFilter = view?.findViewById<TextView>(R.id.near_list_head_filter)
                        headFilter?.isSelected = false
                        val headFilterCount1 = view?.findViewById<TextView>(R.id.near_list_head_filter_count)
                        headFilterCount1!!.visibility = View.GONE
                    }

                    // A parse failure leaves the bean null, and the refresh still runs, which
                    // drops any earlier filter from the query.
                    var bean: StationFilterJsonBean? = null
                    try {
                        val type = object : TypeToken<StationFilterJsonBean>() {

                        }.type
                        bean = Gson().fromJson<StationFilterJsonBean>(mFilterListJson, type)
                    } catch (e: JsonSyntaxException) {
                    }

                    mStationFilterJsonBean = bean
                    refreshAndShowLoading("REQUEST_CODE_FILTER")
                }
            }
        }
    }

    /**
     * Makes the location label visible every time before it sets the text.
     */
    private fun setHeadTitle(title: String) {
        val location = view?.findViewById<TextView>(R.id.near_list_location)
        location?.visibility = View.VISIBLE
        val location2 = view?.findViewById<TextView>(R.id.near_list_location)
        location2?.text = title
    }

    /**
     * Only changes that come from a city choice update the title. lat, lng and cityUuid are unused
     * here, and a null city name shows the generic destination title.
     */
    override fun onLocationChange(
        lat: Double,
        lng: Double,
        cityName: String?,
        cityUuid: String?,
        isFromCityChoose: Boolean
    ) {
        if (isFromCityChoose) {
            setHeadTitle(
                cityName
                    ?: getString(R.string.sc_station_map_station_title_destination)
            )
        }
    }

    /**
     * Builds the park window on first use, shows it, turns the header's arrow up in the selected
     * color, and then closes the type and sort windows, so opening one window this way closes the
     * others. Returns early when detached.
     */
    private fun showParkPopWindow() {
        if (context == null) return
        if (mChargeParkPopWindow == null) {
            mChargeParkPopWindow = ChargeParkPopWindow(context!!)
            mChargeParkPopWindow!!.setParkListener(this)
        }
        // On API 24 and below, the window goes to absolute screen coordinates: x is 0 and y is the
        // header's bottom edge. For example, a top of 200 plus a height of 48 gives y 248. Newer
        // versions drop the window below the whole filter row instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            val parkTv = view?.findViewById<TextView>(R.id.near_list_head_park)
            parkTv?.getLocationOnScreen(location)
            mChargeParkPopWindow?.showAtLocation(
                view?.findViewById<TextView>(R.id.near_list_head_park), Gravity.NO_GRAVITY, 0,
                location[1] + view?.findViewById<TextView>(R.id.near_list_head_park)!!.height
            )
        } else {
            mChargeParkPopWindow?.showAsDropDown(view?.findViewById<LinearLayout>(R.id.near_list_head_filter_layout))
        }

        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val park = view?.findViewById<TextView>(R.id.near_list_head_park)
        park?.compoundDrawablePadding = padding
        val park1 = view?.findViewById<TextView>(R.id.near_list_head_park)
        park1?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_up_gray),
            null
        )

        val park2 = view?.findViewById<TextView>(R.id.near_list_head_park)
        park2?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))

        mChargeTypePopWindow?.onClickChargeTypeBlank()
        mChargeOrderPopWindow?.hidePopWindow()

    }

    /**
     * Same sequence as showParkPopWindow, for the charge-type header, closing the park and sort
     * windows.
     */
    private fun showTypePopWindow() {
        if (context == null) return
        if (mChargeTypePopWindow == null) {
            mChargeTypePopWindow = ChargeTypePopWindow(context!!)
            mChargeTypePopWindow!!.setOnChargeTypeListener(this)
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            val chargeType = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
            chargeType?.getLocationOnScreen(location)
            mChargeTypePopWindow?.showAtLocation(
                view?.findViewById<TextView>(R.id.near_list_head_charge_type), Gravity.NO_GRAVITY, 0,
                location[1] + view?.findViewById<TextView>(R.id.near_list_head_charge_type)!!.height
            )
        } else {
            mChargeTypePopWindow?.showAsDropDown(view?.findViewById<LinearLayout>(R.id.near_list_head_filter_layout))
        }
        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargeType2 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType2?.compoundDrawablePadding = padding
        val chargeType3 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType3?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_up_gray),
            null
        )

        val chargeType4 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType4?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))

        mChargeParkPopWindow?.hidePopWindow()
        mChargeOrderPopWindow?.hidePopWindow()
    }

    /**
     * Same sequence for the sort header and ChargeOrderPopWindow, closing the type and park
     * windows.
     */
    private fun showOrderPopWindow() {
        if (context == null) return
        if (mChargeOrderPopWindow == null) {
            mChargeOrderPopWindow = ChargeOrderPopWindow(context!!)
            mChargeOrderPopWindow?.setOnChargeOrderListener(this)
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            val chargeSort = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
            chargeSort?.getLocationOnScreen(location)
            mChargeOrderPopWindow?.showAtLocation(
                view?.findViewById<TextView>(R.id.near_list_head_charge_sort), Gravity.NO_GRAVITY, 0,
                location[1] + view?.findViewById<TextView>(R.id.near_list_head_charge_sort)!!.height
            )
        } else {
            mChargeOrderPopWindow?.showAsDropDown(view?.findViewById<LinearLayout>(R.id.near_list_head_filter_layout))
        }
        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargeSort2 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort2?.compoundDrawablePadding = padding
        val chargeSort3 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort3?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_up_gray),
            null
        )

        val chargeSort4 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort4?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))

        mChargeTypePopWindow?.onClickChargeTypeBlank()
        mChargeParkPopWindow?.hidePopWindow()
    }

    /**
     * Turns the sort arrow back down. The text color returns to the default only when changeColor
     * is true; otherwise the highlight set by showOrderPopWindow stays.
     */
    override fun onClickChargeOrderBlank(changeColor: Boolean) {
        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargeSort = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort?.compoundDrawablePadding = padding
        val chargeSort2 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort2?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray),
            null
        )

        if (changeColor) {
            val chargeSort3 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
            chargeSort3?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
    }

    /**
     * Stores the new sort code, shows its title, and reloads from page one. change picks the
     * selected color over the default; for example, change false shows the title in the plain
     * filter color.
     */
    override fun onChargeOrder(orderType: Int, title: String, change: Boolean) {
        mOrderType = orderType
        val chargeSort = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort?.text = title
        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargeSort2 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort2?.compoundDrawablePadding = padding
        val chargeSort3 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
        chargeSort3?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray),
            null
        )

        if (change) {
            val chargeSort4 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
            chargeSort4?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))
        } else {
            val chargeSort5 = view?.findViewById<TextView>(R.id.near_list_head_charge_sort)
            chargeSort5?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
        refreshAndShowLoading("onChargeOrder")
    }

    /**
     * Same reset as onClickChargeOrderBlank, for the charge-type header.
     */
    override fun onClickChargeTypeBlank(changeColor: Boolean) {

        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)

        val chargeType = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType?.compoundDrawablePadding = padding
        val chargeType2 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType2?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray),
            null
        )

        if (changeColor) {
            val chargeType3 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
            chargeType3?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }

    }

    /**
     * Stores the pile type that is sent as the query's charge-type argument, then retitles,
     * recolors and reloads the same way onChargeOrder does.
     */
    override fun onChargeType(chargeType: Int, title: String, change: Boolean) {
        mPileType = chargeType
        val chargeType2 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType2?.text = title

        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargeType3 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType3?.compoundDrawablePadding = padding
        val chargeType4 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
        chargeType4?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray),
            null
        )

        if (change) {
            val chargeType5 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
            chargeType5?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))
        } else {
            val chargeType6 = view?.findViewById<TextView>(R.id.near_list_head_charge_type)
            chargeType6?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
        refreshAndShowLoading("onChargeType")
    }

    /**
     * Turns the park arrow back down and, only when changeColor is true, restores the default text
     * color.
     */
    override fun onClickChargeParkBlank(changeColor: Boolean) {

        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargePark = view?.findViewById<TextView>(R.id.near_list_head_park)
        chargePark?.compoundDrawablePadding = padding
        val chargePark2 = view?.findViewById<TextView>(R.id.near_list_head_park)
        chargePark2?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray),
            null
        )

        if (changeColor) {
            val chargePark3 = view?.findViewById<TextView>(R.id.near_list_head_park)
            chargePark3?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }

    }

    /**
     * Stores the park-fee code, which replaces the starting null in every later query, then
     * updates the header and reloads from page one.
     */
    override fun onChargePark(chargePark: Int, title: String, change: Boolean) {
        mParkFeeType = chargePark
        val chargePark2 = view?.findViewById<TextView>(R.id.near_list_head_park)
        chargePark2?.text = title

        val padding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        val chargePark3 = view?.findViewById<TextView>(R.id.near_list_head_park)
        chargePark3?.compoundDrawablePadding = padding
        val chargePark4 = view?.findViewById<TextView>(R.id.near_list_head_park)
        chargePark4?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray),
            null
        )

        if (change) {
            val chargePark5 = view?.findViewById<TextView>(R.id.near_list_head_park)
            chargePark5?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))
        } else {
            val chargePark6 = view?.findViewById<TextView>(R.id.near_list_head_park)
            chargePark6?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
        refreshAndShowLoading("onChargePark")
    }


}
