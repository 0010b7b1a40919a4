/*
 * Shows charging stations on a map around a destination kept in NearStationManager, and lets the
 * user narrow them with header tabs, popups, a filter screen and a city list. Each of these
 * changes either fragment fields (pileType, parkFeeType, chargeSupportIds, filterBean) or
 * NearStationManager, then calls queryAndShowLoading, which sends all of that state to the
 * presenter. The presenter answers through queryStationsSuccess or queryStationsFail, which redraw
 * markers and may reframe the camera. Map drags are debounced through MapHandler and can become a
 * new destination by reverse geocoding. Location fixes reach a weakly held listener that is
 * registered while the fragment is visible. The recommend popups switch the map to one recommended
 * station with a drawn route.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import cn.alrebex.it.common.imageloader.ImageLoader
import cn.alrebex.it.logger.Logger
import com.baidu.location.BDLocation
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.DistanceUtil
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.activity.ChargeFilterActivity
import com.alrebex.sc.stationmap.activity.CityListActivity
import com.alrebex.sc.stationmap.bean.ActivityBubbleBean
import com.alrebex.sc.stationmap.bean.ActivityMessageBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationDataBean
import com.alrebex.sc.stationmap.bean.CityListBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.alrebex.sc.stationmap.dialog.NearBottomSheetView
import com.alrebex.sc.stationmap.view.ChargeBottomViewPager
import com.alrebex.sc.stationmap.view.ChargeParkPopWindow
import com.alrebex.sc.stationmap.view.ChargeRecommendPopWindow
import com.alrebex.sc.stationmap.view.ChargeStationSmartSortView
import com.alrebex.sc.stationmap.view.ChargeSupportPopWindow
import com.alrebex.sc.stationmap.view.ChargeTypePopWindow
import com.alrebex.sc.stationmap.view.MapContentView
import com.alrebex.sc.stationmap.view.NearSmartBottomSheetView
import com.alrebex.sc.ui.view.ScCommonDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.sc_station_map_main_view.*
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * 周边充电站地图首页
 */
class NearMapFragment : BaseLazyFragment<NearStationsPresenter, NearStationsContract.View>(), NearStationsContract.View,
        NearStationManager.OnLocationChangeListener, View.OnClickListener, NearBottomSheetView.DialogListener, ChargeParkPopWindow.OnChargeParkListener,
        ChargeStationSmartSortView.OnSmartSortChangedListener, ChargeSupportPopWindow.OnChargeSupportListener, ChargeTypePopWindow.OnChargeTypeListener,
        MapContentView.DrivingRoutePointsListener, MapContentView.OnChargeMapCallback, NearSmartBottomSheetView.OnSmartNearDialogListener {

    /**
     * Request codes and the result key shared with the screens this fragment starts for a result.
     */
    companion object {
        const val TAG = "NearMapFragment"
        /**
         * Request code for CityListActivity; onActivityResult reads the chosen city from the
         * KEY_CITY_LOCATION extra when it sees this code.
         */
        const val REQUEST_CODE_4_CITY_LIST = 0x1011
        /**
         * Request code for ChargeFilterActivity; its result carries the filter JSON under
         * filter_bean and the count under filter_selected_count.
         */
        const val REQUEST_CODE_FILTER = 0x1012
        /**
         * Extra key under which the city list returns a parcelable CityBean.
         */
        const val KEY_CITY_LOCATION = "city_location"
        fun newInstance(): NearMapFragment {
            return NearMapFragment()
        }

        /**
         * Lets code that holds only a fragment reference open the same notice dialog the notice
         * bar opens.
         */
        fun showNoticeDialogOf(fragment: NearMapFragment, content: String) {
            fragment.showNoticeDialog(content)
        }
    }

    /**
     * Result code that makes onActivityResult ask the presenter for the collect state of
     * selectedStation.
     */
    private val requestCodeLogin = 0x1234

    /**
     * Ids chosen in the support popup; null until onChargeSupport runs, and sent with every
     * station query from then on.
     */
    private var chargeSupportIds: List<Int>? = null
    /**
     * Park fee type from the park popup; null until onChargePark runs.
     */
    private var parkFeeType: Int? = null

    /**
     * Raw filter JSON, from preferences in loadFilterCache or from the filter screen result;
     * filterBean is parsed from it.
     */
    private var filterJson: String? = null
    /**
     * Parsed advanced filter sent with each query; null when nothing was saved or the JSON could
     * not be parsed.
     */
    private var filterBean: StationFilterJsonBean? = null
    /**
     * Bubble last returned by the presenter; taps on iv_map_pop_activity act on its putType.
     */
    private var activityBubble: ActivityBubbleBean? = null
    /**
     * Set by every location callback, whether the fix succeeded or not; with the next two flags it
     * decides whether onUserVisible asks for location again.
     */
    private var isLocation = false
    /**
     * Set once requestLocation has run.
     */
    private var isRequestLocation = false
    /**
     * Set when location permission is denied, so onUserVisible stops asking again.
     */
    private var isLocationReject = false
    /**
     * List last passed to setStationMarkers; blank taps and drags re-add it with isChosen false
     * when choosed is true.
     */
    private var stations: List<ChargeStationBean>? = null
    /**
     * Whether the markers in stations were drawn as a chosen (recommended) station.
     */
    private var choosed: Boolean? = null
    /**
     * Receives the search radius derived from the zoom level after a zoom gesture.
     */
    private var distanceListener: OnDistanceChangedListener? = null
    /**
     * Uuid of the station whose route was last requested; drivingRoutePoints labels the returned
     * arrival time with it, so it is set before each route search.
     */
    private var stationUuidForPathPlan = ""
    private var selectedStation: ChargeStationBean? = null
    /**
     * Map status at the start of a change; onMapStatusChanged2 compares its zoom with the final
     * zoom.
     */
    private var mapStatus: MapStatus? = null
    /**
     * Created on the first gesture; pauseMapUpdates drops its pending messages.
     */
    private var mapHandler: MapHandler? = null
    /**
     * Pairs the start and change callbacks, so onMapStatusChanged2 acts once per start and ignores
     * change events that had no start.
     */
    private var mapStatusStart = false
    /**
     * Message code for the debounced map center that MapHandler may reverse geocode.
     */
    private val mapChangeMessage = 0
    // 3: initial change reason, 1: gesture
    private var mapChangeReason = 3
    /**
     * True after the user dragged the map; query results then leave the camera where the user put
     * it. Every result and most user actions reset it to false.
     */
    private var controlMapByGesture = false
    /**
     * The first successful non-empty result shows a count toast and clears this; a new filter
     * result sets it again.
     */
    var isShowToastTips = true
    /**
     * Charge type sent with each query; starts at 2 until onChargeType replaces it.
     */
    private var pileType: Int? = 2

    /**
     * Message code that makes MapHandler re-query without changing the zoom.
     */
    private val mapSmartSortMessage = 1

    /**
     * The geocoder, its option and its listener are created together on first use in
     * latlngToAddress and reused afterwards.
     */
    private var geoCoder: GeoCoder? = null
    private var reverseGeoOption: ReverseGeoCodeOption? = null
    private var geoCodeListener: MapOnGetGeoCoderResultListener? = null

    /**
     * Popups are created on first show and then kept; each show method closes the other filter
     * popups, so one filter popup is open at a time.
     */
    private var supportPopWindow: ChargeSupportPopWindow? = null
    private var chargeTypePopWindow: ChargeTypePopWindow? = null
    private var chargeParkPopWindow: ChargeParkPopWindow? = null
    /**
     * recommendPopWindow and recommendSortPopWindow are two instances of the same class; only the
     * sort instance gets the smart sort listener.
     */
    private var recommendPopWindow: ChargeRecommendPopWindow? = null
    private var recommendSortPopWindow: ChargeRecommendPopWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.sc_station_map_main_view
    }

    override fun initPresenter(): NearStationsPresenter {
        return NearStationsPresenter()
    }

    /**
     * Wires the header, map and popup listeners, makes the fragment NearStationManager's location
     * change listener, and restores the saved filter before any query is sent.
     */
    override fun initView(view: View) {
        super.initView(view)
        // 初始化地图滚动文字跑马灯
        showSystemNotice("")
        // Clustering is off for this map, so each station gets its own marker.
        view_map_content.setShouldCluster(false)
        view_map_content?.setChargeMapCallback(this)
        near_map_bottom_viewpager?.setDialogListener(this)
        // The button's selected state is both its look and the stored on/off value of the traffic
        // layer.
        iv_map_traffic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                iv_map_traffic.isSelected = !iv_map_traffic.isSelected
                view_map_content.openTraffic(iv_map_traffic.isSelected)
            }
        })
        iv_map_activity?.setOnClickListener(this)
        iv_map_pop_activity?.setOnClickListener(this)
        view_map_content?.setRoutePointsListener(this)
        near_map_location?.setOnClickListener(this)
        near_map_head_title?.setOnClickListener(this)
        tv_map_station_search?.setOnClickListener(this)
        near_map_head_filter?.setOnClickListener(this)
        near_map_head_filter_filter?.setOnClickListener(this)
        near_map_head_charge_type?.setOnClickListener(this)
        near_map_head_park?.setOnClickListener(this)
        near_map_head_service?.setOnClickListener(this)
        near_map_head_service_layout?.setOnClickListener(this)
        near_map_head_destination_back?.setOnClickListener(this)
        tv_station_map_destination_delete?.setOnClickListener(this)
        tv_station_map_recommend?.setOnClickListener(this)
        tv_station_map_destination_recommend?.setOnClickListener(this)

        // The charge type tab starts highlighted to match the preset pileType of 2.
        near_map_head_charge_type?.isSelected = true

        // NearStationManager holds one listener in this property, so assigning replaces any
        // earlier listener.
        NearStationManager.onLocationChangeListener = this

        // The restored filter is loaded here, before the first query sends it, and shows its count on the badge.
        loadFilterCache()
        // With no restored filter, the badge and the filter text keep their layout defaults.
        if (filterBean != null) {
            if ((filterBean?.selectedCount ?: 0) > 0) {
                near_map_head_filter_count.visibility = View.VISIBLE
                near_map_head_filter_count?.text = filterBean?.selectedCount.toString()
                near_map_head_filter.setTextColor(resources.getColor(R.color.sc_filter_filter_selected))
            } else {
                near_map_head_filter_count.visibility = View.GONE
                near_map_head_filter.setTextColor(resources.getColor(R.color.sc_filter_filter_text_default))
            }
        }
    }

    private fun showLocationTitle(address: String) {
        near_map_location?.visibility = View.VISIBLE
        near_map_location?.text = address
    }

    /**
     * A city picked from the list shows its name, or the destination placeholder when the name is
     * null; other changes show the placeholder only outside destination mode and leave the title
     * alone otherwise.
     */
    override fun onLocationChange(lat: Double, lng: Double, cityName: String?, cityUuid: String?, isFromCityChoose: Boolean) {
        if (isFromCityChoose) {
            val name = cityName ?: getString(R.string.sc_station_map_station_title_destination)
            showLocationTitle(name)
        } else if (!NearStationManager.isDestination()) {
            val name = getString(R.string.sc_station_map_station_title_destination)
            showLocationTitle(name)
        }
    }

    /**
     * 显示选择的目的地地址
     *
     * @param address 目的地地址
     */
    fun showDestinationMode(address: String) {
        // An empty address is replaced by the destination placeholder text before it is shown.
        var address = address
        if (TextUtils.isEmpty(address)) {
            address = getString(R.string.sc_station_map_station_title_destination)
        }
        // The destination header replaces the normal header before its address text is set.
        showDestinationLayout()
        near_map_head_destination_addr?.text = address
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, so the header can be padded below the status bar.
        adjustHeadPadding(view)
    }

    /**
     * Station Map Fragment head padding add status bar height
     */
    private fun adjustHeadPadding(view: View) {
        val headLayout = view.findViewById<View>(R.id.near_map_main_layout)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(headLayout.context)
        // Example: a 72 px status bar plus 7dp at 3x density (21 px) gives a top padding of 93 px;
        // the other sides become 0.
        val top = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_7dp) + statusBarHeight
        headLayout.setPadding(0, top, 0, 0)
    }

    override fun initData() {
        super.initData()
        // Only one listener is made, even when initData runs again; it holds the fragment through
        // a weak reference.
        if (locationListener == null) {
            locationListener = LocationListener(this)
        }
    }

    /**
     * Branches that open another screen or the search first call hideRecommendPopWindows, which
     * hides the bottom sheet and resets marker icons.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.near_map_location -> {
                hideRecommendPopWindows()
                Logger.debug("NearBottomSheetView", "dismiss1")
                // Clearing the gesture flag lets the next query result move the camera again.
                controlMapByGesture = false
                startActivityForResult(Intent(context, CityListActivity::class.java), REQUEST_CODE_4_CITY_LIST)
            }
            R.id.near_map_head_title, R.id.tv_map_station_search -> {
                // 路径规划站点搜索
                hideRecommendPopWindows()
                Logger.debug("NearBottomSheetView", "dismiss2")
                controlMapByGesture = false
                // Without a search provider the tap does nothing; the search gets both the current
                // location and the destination coordinates.
                val provider = ProviderManager.getInstance().stationSearchProvider
                if (provider != null) {
                    provider.startStationSearch(activity!!, NearStationManager.locationLat, NearStationManager.locationLng,
                            NearStationManager.destinationLat, NearStationManager.destinationLng, 0)
                }
            }
            // The back arrow and the delete button both leave destination mode and return to the
            // last destination city.
            R.id.near_map_head_destination_back, R.id.tv_station_map_destination_delete -> {
                hideRecommendPopWindows()
                backToLastCity()
            }
            R.id.tv_station_map_recommend, R.id.tv_station_map_destination_recommend -> {
                // A tap while the recommend popup is showing does nothing; refreshRecommend loads
                // its content after it is shown.
                if (recommendPopWindow?.isShowing != true) {
                    showRecommendPopWindow()
                    recommendPopWindow?.refreshRecommend()
                }
            }
            R.id.near_map_head_filter, R.id.near_map_head_filter_filter -> {
                hideRecommendPopWindows()
                Logger.debug("NearBottomSheetView", "dismiss5")
                // The result comes back under REQUEST_CODE_FILTER with the filter JSON and the
                // selected count.
                val intent = Intent(context, ChargeFilterActivity::class.java)
                intent.putExtra("type", 1)
                startActivityForResult(intent, REQUEST_CODE_FILTER)
            }
            R.id.near_map_head_charge_type -> {
                Logger.debug("NearBottomSheetView", "dismiss5")
                // A second tap closes the popup through its own blank handler, which also resets
                // the tab arrow.
                if (chargeTypePopWindow?.isShowing == true) {
                    chargeTypePopWindow?.onClickChargeTypeBlank()
                } else {
                    showTypePopWindow()
                }
            }
            R.id.near_map_head_park -> {
                Logger.debug("NearBottomSheetView", "dismiss5")
                if (chargeParkPopWindow?.isShowing == true) {
                    chargeParkPopWindow?.hidePopWindow()
                } else {
                    showParkPopWindow()
                }
            }
            R.id.near_map_head_service, R.id.near_map_head_service_layout -> {
                Logger.debug("NearBottomSheetView", "dismiss5")
                // Closing goes through onClickChargeSupportBlank so the arrow and text color reset
                // along with the dismiss.
                if (supportPopWindow?.isShowing == true) {
                    onClickChargeSupportBlank()
                } else {
                    showSupportPopWindow()
                }
            }
            R.id.iv_map_activity -> {
                // The pop image's visibility is the toggle state: GONE slides it in, anything else
                // slides it out.
                if (iv_map_pop_activity?.visibility == View.GONE) {
                    showActivityBubble()
                } else {
                    hideActivityBubble()
                }
            }
            R.id.iv_map_pop_activity -> {
                if (context == null) {
                    return
                }
                if (activityBubble != null) {
                    // putType 2 opens a dialog with contentMsg and title, 1 opens linkUrl, 3 opens
                    // the mini program through the message provider; other values and a null
                    // bubble do nothing. Null texts become empty strings.
                    if (activityBubble!!.putType == 2) {
                        BubbleActionHandler.showDialog(context!!, activityBubble!!.contentMsg
                                ?: "", activityBubble!!.title ?: "")
                    } else if (activityBubble!!.putType == 1) {
                        BubbleActionHandler.openUrl(context!!, activityBubble!!.linkUrl
                                ?: "")
                    } else if (activityBubble!!.putType == 3) {
                        val provider = ProviderManager.getInstance().messageProvider
                        if (provider != null) {
                            provider.gotoMiniProgram(activityBubble!!.miniProgramUserName,
                                    activityBubble!!.miniProgramPath, context)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the type popup closes without a choice: the arrow turns down again, and the text
     * loses its highlight only when close is true.
     */
    override fun onClickChargeTypeBlank(close: Boolean) {
        val padding: Int = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        near_map_head_charge_type?.compoundDrawablePadding = padding
        near_map_head_charge_type?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray), null)
        if (close) {
            near_map_head_charge_type?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
    }

    /**
     * Stores the chosen type, relabels the tab, highlights it only when
     * isOnlyShowElectricityStation is true, then re-queries with the new type.
     */
    override fun onChargeType(type: Int, name: String, isOnlyShowElectricityStation: Boolean) {
        pileType = type
        near_map_head_charge_type?.text = name

        val padding: Int = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        near_map_head_charge_type?.compoundDrawablePadding = padding
        near_map_head_charge_type?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray), null)
        if (isOnlyShowElectricityStation) {
            near_map_head_charge_type?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))
        } else {
            near_map_head_charge_type?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
        queryAndShowLoading("onChargeType")
    }

    /**
     * The text returns to the default color only when no count badge is visible, so an active
     * support filter stays highlighted after the popup closes.
     */
    override fun onClickChargeSupportBlank() {
        near_map_head_service_arrow?.setImageResource(R.drawable.sc_station_map_full_arrow_down_gray)
        if (near_map_head_service_count.visibility == View.GONE) {
            near_map_head_service?.setTextColor(resources.getColor(R.color.sc_filter_filter_text_default))
        }
        supportPopWindow?.dismiss()
    }

    /**
     * The badge shows num only when isOnlyShowElectricityStation is true; otherwise it is hidden,
     * even though supportIds are still stored and sent with the query.
     */
    override fun onChargeSupport(supportIds: List<Int>?, num: Int, isOnlyShowElectricityStation: Boolean) {
        chargeSupportIds = supportIds
        if (isOnlyShowElectricityStation) {
            near_map_head_service_arrow?.setImageResource(R.drawable.sc_station_map_full_arrow_down_gray)
            near_map_head_service?.setTextColor(resources.getColor(R.color.sc_filter_filter_selected))
            near_map_head_service_count?.text = num.toString()
            near_map_head_service_count?.visibility = View.VISIBLE
        } else {
            near_map_head_service_arrow?.setImageResource(R.drawable.sc_station_map_full_arrow_down_gray)
            near_map_head_service?.setTextColor(resources.getColor(R.color.sc_filter_filter_text_default))
            near_map_head_service_count?.visibility = View.GONE
        }
        queryAndShowLoading("onChargeSupport")
    }

    /**
     * Same reset as onClickChargeTypeBlank, applied to the park tab.
     */
    override fun onClickChargeParkBlank(close: Boolean) {
        val padding: Int = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        near_map_head_park?.compoundDrawablePadding = padding
        near_map_head_park?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray), null)
        if (close) {
            near_map_head_park?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
    }

    /**
     * Stores the park fee type, relabels the tab and re-queries; the highlight depends on
     * isOnlyShowElectricityStation.
     */
    override fun onChargePark(parkFeeType: Int, feeType: String, isOnlyShowElectricityStation: Boolean) {
        this.parkFeeType = parkFeeType
        near_map_head_park?.text = feeType
        val padding: Int = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        near_map_head_park?.compoundDrawablePadding = padding
        near_map_head_park?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sc_station_map_full_arrow_down_gray), null)
        if (isOnlyShowElectricityStation) {
            near_map_head_park?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))
        } else {
            near_map_head_park?.setTextColor(resources.getColor(R.color.sc_station_map_filter))
        }
        queryAndShowLoading("onChargePark")
    }

    /**
     * On N and earlier the popup is placed at the absolute screen y of the tab's bottom edge, e.g.
     * tab top 200 px and height 40 px give y 240; later versions drop it below the filter layout.
     * It then closes the type and park popups.
     */
    private fun showSupportPopWindow() {
        if (context == null) {
            return
        }
        if (supportPopWindow == null) {
            supportPopWindow = ChargeSupportPopWindow(context)
            supportPopWindow?.setOnChargeTypeListener(this)
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            near_map_head_service?.getLocationOnScreen(location)
            supportPopWindow?.showAtLocation(near_map_head_service, Gravity.NO_GRAVITY, 0, location[1] + near_map_head_service.height)
        } else {
            supportPopWindow?.showAsDropDown(near_map_head_filter_layout)
        }
        near_map_head_service_arrow?.setImageResource(R.drawable.sc_station_map_full_arrow_up_gray)
        near_map_head_service?.setTextColor(resources.getColor(R.color.sc_filter_filter_selected))

        chargeTypePopWindow?.onClickChargeTypeBlank()
        chargeParkPopWindow?.hidePopWindow()
    }

    /**
     * Shows the park popup in the same way, points its arrow up, then closes the type popup and
     * the support popup with its tab reset.
     */
    private fun showParkPopWindow() {
        if (context == null) {
            return
        }
        if (chargeParkPopWindow == null) {
            chargeParkPopWindow = ChargeParkPopWindow(context).apply {
                setParkListener(this@NearMapFragment)
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            near_map_head_park?.getLocationOnScreen(location)
            chargeParkPopWindow?.showAtLocation(near_map_head_park, Gravity.NO_GRAVITY, 0, location[1] + near_map_head_park.height)
        } else {
            chargeParkPopWindow?.showAsDropDown(near_map_head_filter_layout)
        }
        val padding: Int = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        near_map_head_park?.compoundDrawablePadding = padding
        near_map_head_park?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sc_station_map_full_arrow_up_gray), null)
        near_map_head_park?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))

        chargeTypePopWindow?.onClickChargeTypeBlank()
        onClickChargeSupportBlank()
        supportPopWindow?.dismiss()
    }

    /**
     * Shows the type popup in the same way, then closes the park popup and the support popup.
     */
    private fun showTypePopWindow() {
        if (context == null) {
            return
        }
        if (chargeTypePopWindow == null) {
            chargeTypePopWindow = ChargeTypePopWindow(context)
            chargeTypePopWindow?.setOnChargeTypeListener(this)
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            near_map_head_charge_type?.getLocationOnScreen(location)
            chargeTypePopWindow?.showAtLocation(near_map_head_charge_type, Gravity.NO_GRAVITY, 0, location[1] + near_map_head_charge_type.height)
        } else {
            chargeTypePopWindow?.showAsDropDown(near_map_head_filter_layout)
        }

        val padding: Int = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_5dp)
        near_map_head_charge_type?.compoundDrawablePadding = padding
        near_map_head_charge_type?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sc_station_map_full_arrow_up_gray), null)
        near_map_head_charge_type?.setTextColor(resources.getColor(R.color.sc_filter_type_selected))
        chargeParkPopWindow?.hidePopWindow()

        onClickChargeSupportBlank()
    }

    /**
     * Marks both recommend buttons selected and places the popup under the destination-mode
     * button, whichever header is visible.
     */
    private fun showRecommendPopWindow() {
        if (context == null) {
            return
        }
        tv_station_map_recommend?.isSelected = true
        tv_station_map_destination_recommend?.isSelected = true
        if (recommendPopWindow == null) {
            recommendPopWindow = ChargeRecommendPopWindow(context).apply {
                setDialogListener(this@NearMapFragment)
            }
        }

        val location = IntArray(2)
        tv_station_map_destination_recommend?.getLocationOnScreen(location)
        recommendPopWindow?.showAtLocation(tv_station_map_destination_recommend, Gravity.NO_GRAVITY, 0, location[1] + tv_station_map_destination_recommend.height)
    }

    /**
     * Same placement as the recommend popup; the sort listener is attached once, when the popup is
     * first created.
     */
    private fun showRecommendSortPopWindow() {
        if (context == null) {
            return
        }
        tv_station_map_recommend?.isSelected = true
        tv_station_map_destination_recommend?.isSelected = true
        if (recommendSortPopWindow == null) {
            recommendSortPopWindow = ChargeRecommendPopWindow(context).apply {
                setDialogListener(this@NearMapFragment)
            }
            recommendSortPopWindow?.setOnSmartSortChangedListener(this)
        }

        val location = IntArray(2)
        tv_station_map_destination_recommend?.getLocationOnScreen(location)
        recommendSortPopWindow?.showAtLocation(tv_station_map_destination_recommend, Gravity.NO_GRAVITY, 0, location[1] + tv_station_map_destination_recommend.height)
    }

    private fun isRecommendPopWindowShowing(): Boolean {
        return recommendPopWindow?.isShowing == true || recommendSortPopWindow?.isShowing == true
    }

    /**
     * back to last city
     */
    private fun backToLastCity() {
        if (NearStationManager.isDestination()) {
            NearStationManager.clearDestination()
        }
        showHeadLayout()
        NearStationManager.setDestination(NearStationManager.lastDestinationLat, NearStationManager.lastDestinationLng,
                NearStationManager.getLastDestinationCityName(), NearStationManager.getLastDestinationCityUuid(), true)
        queryAndShowLoading("backToLastCity")
        // Both coordinates at -1.0 mean there is no fix, and passing null leaves the location icon
        // off the map.
        if (NearStationManager.locationLat == -1.0 && NearStationManager.locationLng == -1.0) {
            // nothing, not show location icon
            view_map_content?.setLocationLatLng(null, R.drawable.sc_stationmap_icon_my_location)
        } else {
            view_map_content?.setLocationLatLng(LatLng(NearStationManager.locationLat, NearStationManager.locationLng), R.drawable.sc_stationmap_icon_my_location)
        }
        // 标记市区中心
        view_map_content?.setTargetLatLng(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng), R.drawable.sc_stationmap_icon_map_flag)
    }

    private fun showHeadLayout() {
        near_map_head_destination_layout?.visibility = View.INVISIBLE
        near_map_head_layout?.visibility = View.VISIBLE
    }

    /**
     * Destination mode is read from the destination header's visibility, not from
     * NearStationManager, and is false before the view exists.
     */
    private fun isDestinationMode(): Boolean {
        return (near_map_head_destination_layout != null
                && near_map_head_destination_layout!!.visibility == View.VISIBLE)
    }

    private fun showDestinationLayout() {
        near_map_head_destination_layout?.visibility = View.VISIBLE
        near_map_head_layout?.visibility = View.INVISIBLE
    }

    /**
     * 首页选择了目的地
     *
     * @param data
     */
    fun setDestinationInfo(data: Intent) {
        controlMapByGesture = false
        val lng = data.getDoubleExtra("key_lng", 0.0)
        val lat = data.getDoubleExtra("key_lat", 0.0)
        val cityName = data.getStringExtra("key_city")
        var address = data.getStringExtra("key_address")
        if (lng > 0 && lat > 0) {
            // The header shows the full address, while NearStationManager stores the city name
            // when one is present and the address otherwise.
            showDestinationMode(address)
            // city name when present, else the address
            if (!TextUtils.isEmpty(cityName)) {
                address = cityName
            }
            NearStationManager.setDestination(lat, lng, address, "")
            hideRecommendPopWindows()
            // The location marker is redrawn from NearStationManager's current location, and the
            // flag is placed on the picked point.
            view_map_content?.setLocationLatLng(LatLng(NearStationManager.locationLat, NearStationManager.locationLng), R.drawable.sc_stationmap_icon_my_location)
            // 标记市区中心
            view_map_content?.setTargetLatLng(LatLng(lat, lng), R.drawable.sc_stationmap_icon_map_flag)
        }
    }

    /**
     * Reverse geocodes a map point; the answer arrives in
     * MapOnGetGeoCoderResultListener.onGetReverseGeoCodeResult, which may set a new destination.
     */
    private fun latlngToAddress(latlng: LatLng) {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance()
        }
        if (reverseGeoOption == null) {
            reverseGeoOption = ReverseGeoCodeOption()
        }
        if (geoCodeListener == null) {
            val listener = MapOnGetGeoCoderResultListener(this)
            geoCodeListener = listener
            geoCoder?.setOnGetGeoCodeResultListener(listener)
        }
        // The shared option object is given the new point on each call.
        geoCoder?.reverseGeoCode(reverseGeoOption?.location(latlng))
    }

    /**
     * First show: refreshOnStart, then the default city title, the location listener registration
     * and the bubble query. Registering only listens; it does not start locating.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        refreshOnStart("onFirstUserVisible")
        if (context == null) {
            return
        }
        showLocationTitle(NearStationManager.getDefaultCityName(context))
        if (locationListener != null) {
            if (context != null) {
                LocationSDKManager.getInstance(context!!).registerListener(locationListener!!)
            }
        }
        queryActivityBubble()
    }

    /**
     * Asks for location again only when a request was made earlier, no callback has arrived yet
     * and permission was not denied.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        refreshOnStart("onUserVisible")
        if (context == null) {
            return
        }
        if (locationListener != null) {
            if (context != null) {
                LocationSDKManager.getInstance(context!!).registerListener(locationListener!!)
            }
        }
        if (!isLocation && isRequestLocation && !isLocationReject) {
            requestLocation("onUserVisible")
        }
        queryActivityBubble()
    }

    /**
     * Pauses the map, unregisters the location listener and closes the recommend popups while the
     * fragment is not visible.
     */
    override fun onUserInvisible() {
        super.onUserInvisible()
        pauseMapUpdates()
        if (context == null) {
            return
        }
        if (locationListener != null) {
            if (context != null) {
                LocationSDKManager.getInstance(context!!).unRegisterListener(locationListener!!)
            }
        }
        hideRecommendPopWindows()
    }

    /**
     * Same teardown as onUserInvisible, for the first time the fragment is hidden.
     */
    override fun onFirstUserInVisible() {
        super.onFirstUserInVisible()
        pauseMapUpdates()
        if (context == null) {
            return
        }
        if (locationListener != null) {
            if (context != null) {
                LocationSDKManager.getInstance(context!!).unRegisterListener(locationListener!!)
            }
        }
        hideRecommendPopWindows()
    }

    /**
     * Always hides the bottom sheet and resets marker icons; the map is cleared and both recommend
     * buttons deselected only when a recommend popup is showing.
     */
    private fun hideRecommendPopWindows() {
        hideBottomSheet()
        view_map_content?.setMarkerDefaultIcon()
        if (isRecommendPopWindowShowing()) {
            view_map_content?.clearMap()
            recommendPopWindow?.dismiss()
            recommendSortPopWindow?.dismiss()
            tv_station_map_recommend?.isSelected = false
            tv_station_map_destination_recommend?.isSelected = false
        }
    }

    /**
     * Clears the filter backup preference and calls NearStationManager.onListDestroy, as onDestroy
     * does, so a backup never carries over into a new attach.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        Logger.debug(TAG, "onAttach")
        // clear filter backup
        SpUtils.put(context, "sc_station_map", "filter_backup", "")
        if (context != null) {
            NearStationManager.onListDestroy(context!!)
        }
    }

    /**
     * Outside destination mode, takes the provider's shared city as the destination when a city
     * name is present and either coordinate differs from the current one. It then resumes the map
     * and marquee, asks for the activity message and recenters or re-queries.
     */
    private fun refreshOnStart(from: String) {
        if (!isDestinationMode()) {
            val latitude = ProviderManager.getInstance().stationMapProvider?.getShareLat()
            val longitude = ProviderManager.getInstance().stationMapProvider?.getShareLng()
            val city = ProviderManager.getInstance().stationMapProvider?.getShareCityName()
            val cityUuid = ProviderManager.getInstance().stationMapProvider?.getShareCityUuid()
            val oldlatitude = NearStationManager.destinationLat
            val oldlongitude = NearStationManager.destinationLng
            if (latitude != null && longitude != null) {
                if (!TextUtils.isEmpty(city) && (latitude != oldlatitude || longitude != oldlongitude)) {
                    NearStationManager.setDestination(latitude, longitude, city!!, cityUuid
                            ?: "", true)
                    showLocationTitle(city)
                }
            }
        }
        view_map_content?.onResume()

        if (map_ll_system_notice?.visibility == View.VISIBLE) {
            v_map_marquee_sys_notice?.resumeScroll("onResume")
        }

        (mPresenter as NearStationsPresenter?)?.queryActivityMessage()

        recenterOnLocation("start-$from")
    }

    /**
     * A destination coordinate of -1.0 means there is none, so the map only moves to the default
     * coordinates and nothing is queried; otherwise stations are queried with loading shown.
     */
    private fun recenterOnLocation(from: String) {
        if (NearStationManager.destinationLat == -1.0 || NearStationManager.destinationLng == -1.0) {
            changeMapStatus(LatLng(NearStationManager.getDefaultLat(context), NearStationManager.getDefaultLng(context)))
        } else {
            queryAndShowLoading("refreshAndShowLoading-$from")
        }
    }

    /**
     * Removing the handler's messages drops any pending debounced geocode, so a drag made just
     * before hiding sets no destination.
     */
    private fun pauseMapUpdates() {
        view_map_content?.onPause()
        if (map_ll_system_notice?.visibility == View.VISIBLE) {
            v_map_marquee_sys_notice?.pauseScroll("onPause")
        }
        mapHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Hidden pauses updates; shown again runs the same refresh as a resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.debug(TAG, "onHiddenChanged $hidden")
        if (hidden) {
            pauseMapUpdates()
        } else {
            refreshOnStart("onHiddenChanged")
        }
    }

    /**
     * Detaches the route and dialog listeners before destroying the map view, so no callback
     * reaches a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view_map_content?.setRoutePointsListener(null)
        view_map_content?.onDestroy()
        near_map_bottom_viewpager?.clearDialogListener()
    }

    /**
     * Drops the listener reference; unregistering from the location manager happens in the
     * invisible callbacks.
     */
    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
        // clear filter backup
        SpUtils.put(context, "sc_station_map", "filter_backup", "")
        if (context != null) {
            NearStationManager.onListDestroy(context!!)
        }
        if (locationListener != null) {
            locationListener = null
        }
        super.onDestroy()
    }

    /**
     * changeZoomLevel is passed on as the presenter's move flag; the gesture and geocode paths
     * pass false so the camera stays where the user left it.
     */
    fun queryAndShowLoading(from: String, changeZoomLevel: Boolean = true) {
        Logger.debug(TAG, "queryAndShowLoading from is $from")
        showLoading()
        queryStations(changeZoomLevel)
    }

    private fun getViewLocationOnScreen(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    /**
     * Sends all current filter state with each call; without a context nothing is queried.
     */
    private fun queryStations(move: Boolean = true) {
        if (context == null) {
            return
        }
        (mPresenter as NearStationsPresenter?)?.queryStationsByLatLng(context!!, move, pileType, parkFeeType, chargeSupportIds, filterBean)
    }

    /**
     * Only the first message counts, and it shows when now lies in [timeStart, timeEnd] inclusive;
     * a missing bound counts as 0. Example: start 100, end 200, now 150 shows it, now 250 hides
     * the bar. A null contentMsg leaves the bar as it was.
     */
    override fun queryActivityMessageSuccess(messageBeans: List<ActivityMessageBean>?) {
        if (messageBeans != null && messageBeans.isNotEmpty() && messageBeans[0] != null) {
            val msgBean = messageBeans[0]
            val msg: String?

            val now = System.currentTimeMillis()

            if (now >= (msgBean.timeStart ?: 0L) && now <= (msgBean.timeEnd ?: 0L)) {
                msg = msgBean.contentMsg
                showSystemNotice(msg)
            } else {
                showSystemNotice("")
            }
        } else {
            showSystemNotice("")
        }
    }

    /**
     * Uses the provider's shared city, not NearStationManager's destination; missing values are
     * sent as empty strings.
     */
    private fun queryActivityBubble() {
        val city = ProviderManager.getInstance().stationMapProvider?.getShareCityName()
        val cityUuid = ProviderManager.getInstance().stationMapProvider?.getShareCityUuid()
        (mPresenter as NearStationsPresenter?)?.queryActivityBubble(cityUuid ?: "", city ?: "")
    }

    /**
     * The icon is shown only when activeImgUrl is non-empty; the icon loads spaceImgUrl as a GIF
     * or a still image by isGIF, and the pop image is loaded from activeImgUrl in advance.
     */
    override fun queryActivityBubbleSuccess(activityBubbleBean: ActivityBubbleBean?) {
        activityBubble = activityBubbleBean
        if (activityBubble != null) {
            //负责展示活动弹窗图片，角标
            if (!TextUtils.isEmpty(activityBubble?.activeImgUrl)) {
                iv_map_activity?.visibility = View.VISIBLE

                if (activityBubble?.isGIF == true) {
                    //展现特效图
                    ImageLoader.loadGif(context, iv_map_activity, activityBubble!!.spaceImgUrl)
                } else {
                    //展现静态图
                    ImageLoader.loadImage(context, iv_map_activity, activityBubble!!.spaceImgUrl)
                }
                ImageLoader.loadImage(context, iv_map_pop_activity, activityBubble!!.activeImgUrl)
            } else {
                iv_map_activity?.visibility = View.GONE
            }
        } else {
            // No bubble here (another city): the last one's icon and picture go.
            iv_map_activity?.visibility = View.GONE
            iv_map_pop_activity?.visibility = View.GONE
        }
    }

    /**
     * 显示系统公告
     */
    private fun showSystemNotice(msg: String?) {
        if (msg == null) {
            return
        }

        if (TextUtils.isEmpty(msg)) {
            map_ll_system_notice?.visibility = View.GONE
        } else {
            map_ll_system_notice?.visibility = View.VISIBLE
            v_map_marquee_sys_notice?.setContent(msg)
            map_ll_system_notice?.setOnClickListener {
                showNoticeDialog(msg)
            }
        }
    }

    /**
     * The dialog cannot be cancelled and has one confirm button.
     */
    private fun showNoticeDialog(msg: String) {
        val dialog = ScCommonDialog.newInstance()

        dialog.setTitleStr(getString(R.string.sc_station_map_system_notice_title))
        dialog.setContentStr(msg)
                .setDialogCancelable(false)
                .setShowCancelBtn(false)

        dialog.setConfirmStr(getString(R.string.sc_ui_common_know))
                .setConfirmColorResId(R.color.sc_ui_color_dialog_select_item_text)

        dialog.show(childFragmentManager, "sc_dialog")
    }

    /**
     * The saved filter is read only when the remind preference is true; JSON that fails to parse
     * leaves filterBean null.
     */
    private fun loadFilterCache() {
        val remind = SpUtils.get(context, "sc_station_map", "remind", false)
        if (remind) {
            filterJson = SpUtils.get(context, "sc_station_map", "filter_selected", "")
            filterBean = try {
                Gson().fromJson<StationFilterJsonBean>(filterJson, object : TypeToken<StationFilterJsonBean>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled city list or filter screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeLogin) {
                (mPresenter as NearStationsPresenter?)?.queryStationCollect(selectedStation)
            } else if (requestCode == REQUEST_CODE_4_CITY_LIST) {
                if (NearStationManager.isDestination()) {
                    NearStationManager.clearDestination()
                }
                showHeadLayout()
                // The city list has to return the extra; a null intent throws here.
                val cityBean = data!!.getParcelableExtra<CityListBean.CityBean>(KEY_CITY_LOCATION)
                // Picking the city the user is in restores the real location coordinates instead
                // of the city's coordinates.
                if (cityBean.name == NearStationManager.getLocationCityName()) {
                    NearStationManager.setDestination(NearStationManager.locationLat, NearStationManager.locationLng,
                            NearStationManager.getLocationCityName(), NearStationManager.getLocationCityUuid(), true)
                } else {
                    NearStationManager.setDestination(cityBean.lat, cityBean.lng, cityBean.name ?: "", cityBean.uuid ?: "", true)
                }
                if (NearStationManager.locationLat == -1.0 && NearStationManager.locationLng == -1.0) {
                    // nothing, not show location icon
                    view_map_content?.setLocationLatLng(null, R.drawable.sc_stationmap_icon_my_location)
                } else {
                    view_map_content?.setLocationLatLng(LatLng(NearStationManager.locationLat, NearStationManager.locationLng), R.drawable.sc_stationmap_icon_my_location)
                }
                // 标记市区中心
                view_map_content?.setTargetLatLng(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng), R.drawable.sc_stationmap_icon_map_flag)

                // The bubble is fetched for the new city; stations are not re-queried in this
                // method.
                queryActivityBubble()
            } else if (requestCode == REQUEST_CODE_FILTER) {
                // Sets the badge from the returned count, parses the filter and re-arms the count
                // toast; no query is started here.
                filterJson = data!!.getStringExtra("filter_bean")
                val selCount = data.getIntExtra("filter_selected_count", 0)
                if (selCount > 0) {
                    near_map_head_filter_count.visibility = View.VISIBLE
                    near_map_head_filter.setTextColor(resources.getColor(R.color.sc_filter_filter_selected))
                    near_map_head_filter_count?.text = selCount.toString()
                } else {
                    near_map_head_filter_count.visibility = View.GONE
                    near_map_head_filter.setTextColor(resources.getColor(R.color.sc_filter_filter_text_default))
                }
                filterBean = try {
                    Gson().fromJson<StationFilterJsonBean>(filterJson, object : TypeToken<StationFilterJsonBean>() {}.type)
                } catch (e: JsonSyntaxException) {
                    null
                }

                isShowToastTips = true
            }
        }
    }

    /**
     * Distance from the filter column's left edge to the screen's right edge, used as a right
     * inset when framing a route. Example: width 1080, filter at x 960 gives 120 px.
     */
    private fun getStationMarginRight(): Int {
        if (context == null) {
            return 0
        }
        val screenWidth = DensityUtils.getScreenWidth(context!!)
        val filterLocation = getViewLocationOnScreen(layout_map_filter)
        if (filterLocation.size == 2) {
            return screenWidth - filterLocation[0]
        }
        return 0
    }

    /**
     * Top inset for route framing: 51dp plus the status bar, e.g. 153 + 72 = 225 px at 3x density.
     */
    private fun getStationMarginTop(): Int {
        val statusBarHeight = if (context != null) StatusBarUtils.getStatusBarHeight(context!!) else 0
        return resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_51dp) + statusBarHeight
    }

    /**
     * Clears the map and shows the tips; the camera returns to the destination only when the user
     * had not dragged, isStation is true and NearStationManager is not in destination mode.
     * Otherwise the gesture flag is cleared here.
     */
    override fun queryStationsFail(filterTips: String?, tips: String?, errorCode: Int, isStation: Boolean) {
        hideRecommendPopWindows()
        view_map_content?.initClusterManager()
        showToast(tips)
        view_map_content?.clearMap()
        if (!controlMapByGesture && isStation && !NearStationManager.isDestination()) {
            changeMapStatus(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng))
        } else {
            controlMapByGesture = false
        }
        hideLoading()
    }

    private fun clearMapOverlay() {
        view_map_content?.clearMap()
    }

    /**
     * Keeps the list and its chosen flag so blank taps and drags can redraw it later.
     */
    private fun setStationMarkers(result: List<ChargeStationBean>?, isChosen: Boolean = false) {
        stations = result
        choosed = isChosen
        view_map_content?.addMarkersAddCluster(result, isChosen)
    }

    /**
     * Resets the cluster manager and clears old markers before drawing, so markers from earlier
     * results never pile up.
     */
    override fun queryStationsSuccess(result: ChargeStationDataBean?, isStation: Boolean, wavesHeightList: List<NearBottomSheetView>) {
        hideRecommendPopWindows()
        // 站点聚合算法初始化
        view_map_content?.initClusterManager()
        // 首先清除以前的overlay
        view_map_content?.clearMap()
        Logger.debug(TAG, "queryStationsSuccess")
        if (result != null) {
            // A search distance of -1 is treated as 10 km.
            if (result.searchDistance == -1) {
                result.searchDistance = 10 * 1000
            }
            // The toast shows whole kilometres by integer division: 2500 gives "2" and 999 gives
            // "0"; a null distance gives "-1".
            val scopeIn = if (result.searchDistance != null && result.searchDistance!! > -1) {
                // 地图搜索范围,单位是Km
                (result.searchDistance!! / 1000).toString()
            } else {
                "-1"
            }

            // With no stations, the camera may still be reframed, and loading is hidden right away
            // because there is nothing to render.
            if (result.stations == null || result.stations!!.isEmpty()) {
                Logger.debug(TAG, "queryStationsSuccess list is null, mZoomByGesture is $controlMapByGesture")
                var distance = 20 * 1000f
                if (!controlMapByGesture && isStation && !NearStationManager.isDestination()) {
                    // The span is twice the search distance, e.g. 10,000 m gives 20,000 m for both
                    // spans; a non-positive distance falls back to 20,000 m.
                    distance = if ((result.searchDistance ?: 0) > 0) {
                        (result.searchDistance ?: 0) * 2f
                    } else {
                        20 * 1000f
                    }
                    changeMapStatusWithDistance(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng), distance, distance)
                }
                showToast(getString(R.string.sc_station_map_query_no_data_toast_tips, scopeIn))
                hideLoading()
            } else {
                // 将搜索到的结果放到地图上展示
                view_map_content?.addMarkersAddCluster(result.stations, false)
                Logger.debug(TAG, "queryStationsSuccess list is not null, filter is no selected, mZoomByGesture is $controlMapByGesture")
                var distance = 20 * 1000f
                if (!controlMapByGesture && isStation && !NearStationManager.isDestination()) {
                    distance = if ((result.searchDistance ?: 0) > 0) {
                        (result.searchDistance ?: 0) * 2f
                    } else {
                        20 * 1000f
                    }
                    changeMapStatusWithDistance(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng), distance, distance)
                }
                setRenderFinishListener()
                // The count toast is shown once per arming of isShowToastTips; later results stay
                // quiet until a new filter result arms it again.
                if (isShowToastTips) {
                    isShowToastTips = false
                    showToast(getString(R.string.sc_station_map_query_data_toast_tips,
                            scopeIn, result.scopeDc ?: 0, result.scopeAc ?: 0))
                }
            }
        } else {
            hideLoading()
        }
        // The bottom pager is updated on every success, and the gesture flag is cleared.
        near_map_bottom_viewpager?.updateViews(wavesHeightList)
        controlMapByGesture = false
    }

    /**
     * A smart result draws the route to the returned station; a null result only hides loading.
     */
    override fun queryStationSmartSuccess(result: ChargeStationBean?) {
        if (result != null) {
            hideLoading()
            searchRouteProcess(result)
        } else {
            hideLoading()
        }
    }

    override fun queryStationSmartFail(filterTips: String?, tips: String?) {
        hideLoading()
        showToast(R.string.sc_station_map_station_list_filter_no_station)
    }

    // 编辑智能排序后点击关闭
    override fun onSmartSortChanged(sortList: MutableList<Int>?, maxPrice: Float?, isChanged: Boolean) {
        recommendSortPopWindow?.dismiss()
        showRecommendPopWindow()
        recommendPopWindow?.refreshRecommend()
    }

    // 编辑智能排序后返回
    override fun onSmartSortClosed() {
        recommendSortPopWindow?.dismiss()
        showRecommendPopWindow()
        recommendPopWindow?.refreshRecommend()
    }

    // 获取到推荐的站点
    override fun onSmartSortRecommend(station: ChargeStationBean?) {
        // clear old
        clearMapOverlay()
        if (station != null) {
            val stations = mutableListOf<ChargeStationBean>()
            stations.add(station)
            showBottomSheet()
            near_map_bottom_viewpager?.updateStations(station)
            setStationMarkers(stations, true)
            setClearClusterOverlay(false)
            searchRouteProcess(station)
        } else {
            showToast(R.string.sc_station_map_no_recommend_station)
            changeMapStatus(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng))
        }
    }

    /**
     * Closes the recommendation, restores the buttons, then recenters or re-queries to bring back
     * the full station list.
     */
    override fun onStationRecommendClosed() {
        recommendPopWindow?.dismiss()
        hideBottomSheet()
        // 恢复显示原始推荐按钮
        tv_station_map_recommend?.isSelected = false
        tv_station_map_destination_recommend?.isSelected = false

        recenterOnLocation("onStationRecommendClosed")
    }

    /**
     * Closes both recommend popups and recenters or re-queries like onStationRecommendClosed.
     */
    override fun onHideEditSmartSortView() {
        recommendPopWindow?.dismiss()
        recommendSortPopWindow?.dismiss()
        hideBottomSheet()
        // 恢复显示原始推荐按钮
        tv_station_map_recommend?.isSelected = false
        tv_station_map_destination_recommend?.isSelected = false

        recenterOnLocation("onSmartSortClosed")
    }

    /**
     * Logged-in users get the sort popup with their history refreshed and the recommend popup
     * dismissed; others are sent to log in while the sort popup stays open.
     */
    override fun onDialogEditSort() {
        if (context == null) {
            return
        }
        showRecommendSortPopWindow()

        if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
            recommendPopWindow?.dismiss()
            showRecommendSortPopWindow()
            // 刷新是否有历史推荐
            recommendSortPopWindow?.updateRecommend()
        } else {
            if (context == null) {
                return
            }
            ProviderManager.getInstance().loginProvider?.login(context!!, "", null)
        }
    }

    /**
     * 站点收藏后推荐
     *
     * @param station
     */
    override fun onStationRecommend(station: ChargeStationBean?) {
        clearMapOverlay()
        if (NearStationManager.isDestination()) {
            showHeadLayout()
        }
        if (station != null) {
            val stations = mutableListOf<ChargeStationBean>()
            stations.add(station)
            showBottomSheet()
            near_map_bottom_viewpager?.updateStations(station)
            setStationMarkers(stations, true)
            setClearClusterOverlay(false)
            searchRouteProcess(station)
        } else {
            showToast(R.string.sc_station_map_no_recommend_station)
            changeMapStatus(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng))
        }
    }

    /**
     * hideLoading is posted with runOnUiThread, so it runs on the main thread whichever thread
     * reports the end of rendering; with no activity it is skipped.
     */
    private fun setRenderFinishListener() {
        view_map_content.setOnRenderFinishListener(object :
                DefaultClusterRenderer.OnRenderFinishListener {
            override fun onRenderFinishListener() {
                Log.d("cluster", "time3 ${System.currentTimeMillis()}")
                activity?.runOnUiThread(Runnable {
                    hideLoading()
                })
            }
        })
    }

    /**
     * 地图缩放
     *
     * @param centerLatLng
     * @param latDistanceInMeters 米
     * @param lngDistanceInMeters 米
     */
    private fun changeMapStatusWithDistance(centerLatLng: LatLng, latDistanceInMeters: Float,
                                            lngDistanceInMeters: Float) {
        Logger.debug(TAG, "changeMapStatusWithDistance  latDistanceInMeters  $latDistanceInMeters lngDistanceInMeters $lngDistanceInMeters")
        val latLngBounds = MapUtils.getLatLngBounds(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng),
                latDistanceInMeters, lngDistanceInMeters)
        val mapUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds)
        view_map_content.changeMapStatus(mapUpdate)
    }

    /**
     * map change to location
     *
     * @param latLng
     */
    fun changeMapStatus(latLng: LatLng) {
        val mapUpdate = MapStatusUpdateFactory.newLatLng(latLng)
        view_map_content.changeMapStatus(mapUpdate)
    }

    /**
     * Both collect callbacks refresh the star of the matching station in the pager.
     */
    override fun onCollectStationSuccess(station: ChargeStationBean?) {
        near_map_bottom_viewpager?.onRefreshStationCollect(station)
    }

    override fun onQueryCollectCallback(station: ChargeStationBean?) {
        near_map_bottom_viewpager?.onRefreshStationCollect(station)
    }

    /**
     * Only the last-location icon triggers a new location request.
     */
    override fun onRequestLocation(isLastLocationIcon: Boolean) {
        controlMapByGesture = false
        if (isLastLocationIcon) {
            // to my location
            requestLocation("onRequestLocation")
        }
    }

    /**
     * hide charger view
     */
    fun hideBottomSheet() {
        near_map_bottom_viewpager?.visibility = View.GONE
    }

    /**
     * show charger view
     */
    fun showBottomSheet() {
        near_map_bottom_viewpager?.visibility = View.VISIBLE
    }

    /**
     * Hides the sheet and resets marker icons; with a recommend popup open and a chosen station
     * drawn, the same list is redrawn unchosen.
     */
    override fun onClickedMapBlank() {
        Logger.debug("NearBottomSheetView", "dismiss13")
        hideBottomSheet()
        // clear select point
        view_map_content?.setMarkerDefaultIcon()
        // 恢复所有站点
        if (isRecommendPopWindowShowing() && stations != null && stations!!.isNotEmpty() && choosed == true) {
            setStationMarkers(stations, false)
        }
    }

    /**
     * 更新默认定位点位置
     *
     * @param bottomMargin
     */
    fun setScaleControlPosition(bottomMargin: Int) {
        view_map_content.setLocationPosition(bottomMargin)
    }

    /**
     * Records why and from which status the map began to change, for onMapStatusChanged2.
     */
    override fun onMapStatusChangeStart2(status: MapStatus, reason: Int) {
        Logger.debug(TAG, "onMapStatusChangeStart reason $reason status ${status.zoom}")
        mapChangeReason = reason
        mapStatus = status
        mapStatusStart = true
    }

    /**
     * Acts only on gesture changes (reason 1). A zoom change over 0.05 reports a radius; a smaller
     * change counts as a drag and queues the new center for 800 ms. Each drag cancels the queued
     * message, so only the last drag in an 800 ms window reaches MapHandler. Example: zoom 14.00
     * to 14.03 is a drag.
     */
    override fun onMapStatusChanged2(status: MapStatus) {
        Logger.debug(TAG, "onMapStatusChanged status.zoom ${status.zoom} mMapStatus.zoom ${mapStatus?.zoom}")

        if (!mapStatusStart) {
            return
        } else {
            mapStatusStart = false
        }

        // 1: changed by gesture
        if (mapChangeReason == 1) {
            // 拖动或者缩放改变
            hideBottomSheet()
            // clear select point
            view_map_content?.setMarkerDefaultIcon()
            // 恢复所有站点
            if (isRecommendPopWindowShowing() && stations != null && stations!!.isNotEmpty() && choosed == true) {
                setStationMarkers(stations, false)
            }
            if (mapHandler == null) {
                mapHandler = MapHandler()
            }
            // The radius comes from the zoom truncated to an integer and is capped at 10.
            var zoomLevel = LocationUtils.mapZoom2Radius(status.zoom.toInt())
            if (zoomLevel > 10) {
                zoomLevel = 10
            }
            if (abs((mapStatus?.zoom ?: 0f) - status.zoom) > 0.05f) {
                Logger.debug(TAG, "mZoomByGesture $controlMapByGesture")
                // While a recommend popup is open, zooming reports no radius and dragging queues
                // no geocode.
                if (!isRecommendPopWindowShowing()) {
                    distanceListener?.onDistanceChanged(zoomLevel)
                }
            } else if (!isRecommendPopWindowShowing() && status.target != null) {
                controlMapByGesture = true
                view_map_content?.setLocationLatLng(LatLng(NearStationManager.locationLat, NearStationManager.locationLng), R.drawable.sc_stationmap_icon_my_location)
                if (status.target != null) {
                    mapHandler?.removeCallbacksAndMessages(null)
                    val message = Message()
                    message.obj = status.target
                    message.what = mapChangeMessage
                    mapHandler?.sendMessageDelayed(message, 800)
                }
            }
        }
    }

    fun setDistanceChangedListener(listener: OnDistanceChangedListener) {
        distanceListener = listener
    }

    fun setClearClusterOverlay(clear: Boolean) {
        view_map_content?.setClearClusterOverlay(clear)
    }

    /**
     * Ignored while the fragment is not visible. Logged-in users get the collect state queried;
     * others get collect set to 0. With a recommend popup open only the sheet is shown; otherwise
     * the pager jumps to the station.
     */
    override fun onClusterItemClickCompat(item: ChargeStationBean?) {
        if (item != null && userVisibleHint) {
            // This assumes a login provider is registered; a missing one throws here.
            if (ProviderManager.getInstance().loginProvider!!.isLogin()) {
                // 获取站点收藏信息
                (mPresenter as NearStationsPresenter?)?.queryStationCollect(item)
            } else {
                item.collect = 0
            }
            if (isRecommendPopWindowShowing()) {
                showBottomSheet()
            } else {
                showStationPager(item)
            }
        }
    }

    private fun isBottomDialogShow(): Boolean {
        return near_map_bottom_viewpager?.visibility == View.VISIBLE
    }

    /**
     * 方案规划
     *
     * @param stationBean
     */
    fun searchRouteProcess(stationBean: ChargeStationBean) {
        if (activity != null) {
            var offsetHeight = 0
            //打开站点弹窗,为地图留出动画边距
            if (isRecommendPopWindowShowing()) {
                // When a recommend popup is showing, the route is framed with a bottom offset of
                // 42% of the screen height, leaving room for the station panel.
                offsetHeight = (DensityUtils.getScreenHeight(activity!!) * (0.42)).toInt()
            }
            // The uuid is stored before the route request, so drivingRoutePoints labels the right
            // station.
            stationUuidForPathPlan = stationBean.stationUuid ?: ""
            activity!!.findViewById<MapContentView>(R.id.view_map_content).searchRouteProcess(NearStationManager.destinationLat, NearStationManager.destinationLng,
                    stationBean.stationLat, stationBean.stationLng, getStationMarginTop(), getStationMarginRight(), offsetHeight, 60, true)
        }
    }

    /**
     * Replaces the pager's page listener on each call; choosing a page recenters on that station,
     * highlights its marker and draws a route with no bottom offset.
     */
    private fun showStationPager(item: ChargeStationBean) {
        showBottomSheet()
        near_map_bottom_viewpager?.setOnPageSelectedListener(object : ChargeBottomViewPager.OnPageSelectedListener {
            override fun onPageSelected2(station: ChargeStationBean?) {
                if (station != null) {
                    changeMapStatus(LatLng(station.stationLat, station.stationLng))
                    // 方案规划
                    view_map_content?.setMarkerCustomItem(station)
                    stationUuidForPathPlan = station.stationUuid ?: ""
                    view_map_content.searchRouteProcess(NearStationManager.destinationLat, NearStationManager.destinationLng,
                            station.stationLat, station.stationLng, getStationMarginTop(), getStationMarginRight(), 0, 60, false)
                }
            }
        })
        near_map_bottom_viewpager?.selectStation(item)
    }

    /**
     * The duration is in seconds and is turned into an arrival clock time, e.g. 1,200 s shows the
     * time 20 minutes from now.
     */
    override fun drivingRoutePoints(pointsDecode: List<LatLng>, duration: Int) {
        // 返回的驾车时间换算（以现在时间 + 驾车时长）
        val time = System.currentTimeMillis() + duration * 1000
        near_map_bottom_viewpager?.setDuration(stationUuidForPathPlan, TimeUtils.formatTime(time, DateFormats.timeFormat))
    }

    override fun onDialogDismiss() {
        view_map_content?.setMarkerDefaultIcon()
    }

    /**
     * Collecting needs login and a station uuid; without login the login flow starts and nothing
     * is collected.
     */
    override fun onDialogCollectClick(station: ChargeStationBean?) {
        if (station != null) {
            if (context == null) {
                return
            }
            if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
                if (station.stationUuid != null) {
                    (mPresenter as NearStationsPresenter?)?.collectStation(context!!, station)
                }
            } else {
                ProviderManager.getInstance().loginProvider!!.login(context!!, "", null)
            }
        }
    }

    /**
     * Handler bound to the looper of the thread that creates the fragment; it runs the bubble's
     * auto-hide.
     */
    private val bubbleHandler = Handler()

    /**
     * 点击弹窗
     */
    private fun showActivityBubble() {
        val objectAnimator = ObjectAnimator.ofFloat(iv_map_pop_activity, "translationX", 400f, 0f)
        objectAnimator.duration = 300
        objectAnimator.interpolator = AccelerateInterpolator()
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                bubbleHandler.removeCallbacksAndMessages(null)
                bubbleHandler.postDelayed({
                    hideActivityBubble()
                }, 3000)
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                iv_map_pop_activity?.visibility = View.VISIBLE
            }
        })
        objectAnimator.start()
    }


    /**
     * Slides the pop image out 400 px over 300 ms and sets it GONE at the end, which the icon
     * click reads as hidden.
     */
    private fun hideActivityBubble() {
        val objectAnimator = ObjectAnimator.ofFloat(iv_map_pop_activity, "translationX", 0f, 400f)
        objectAnimator.duration = 300
        objectAnimator.interpolator = AccelerateInterpolator()
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                iv_map_pop_activity?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        objectAnimator.start()
    }

    /**
     * location failure
     *
     * @param from from
     */
    private fun onReceiveNoLocation(from: String) {
        Logger.debug(TAG, "onReceiveNoLocation from is $from")
        if (NearStationManager.locationLat != -1.0 && NearStationManager.locationLng != -1.0) {
            // no action here
        }
        ProviderManager.getInstance().appProvider?.setStartAppCity(NearStationManager.getDefaultCityUuid(context), NearStationManager.getDefaultCityName(context))
    }

    /**
     * Forwards the request code and the grant results to the two-argument
     * onRequestPermissionsResult overload.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Created in initData, registered while the fragment is visible and set to null in onDestroy.
     */
    private var locationListener: LocationSDKManager.OnLocationInfoListener? = null

    /**
     * Holds the fragment weakly; once the fragment is gone, callbacks do nothing.
     */
    private class LocationListener constructor(nearMapFragment: NearMapFragment) : LocationSDKManager.OnLocationInfoListener {
        var nearMapFragmentRef: WeakReference<NearMapFragment>? = WeakReference(nearMapFragment)

        /**
         * Failure: default city, normal header and a query whose move flag comes from
         * LocationUtils.shouldRefresh. A fix with a city becomes both location and destination, is
         * saved as the default and triggers a new query. A fix without a city is only logged.
         */
        override fun onReceiveLocation(bdLocation: BDLocation) {
            Logger.debug(TAG, "onReceiveLocation")
            // Set before the success check, so a failed fix also stops onUserVisible from asking
            // again.
            nearMapFragmentRef?.get()?.isLocation = true

            nearMapFragmentRef?.get()?.apply {

                if (!LocationUtils.isLocationSuccess(bdLocation)) {
                    // location failure
                    Logger.debug(TAG, "onReceiveLocation fail")
                    onReceiveNoLocation("isLocationSuccess")
                    if (NearStationManager.isDestination()) {
                        NearStationManager.clearDestination()
                    }
                    showHeadLayout()
                    if (context != null) {
                        val shouldRefresh: Boolean = LocationUtils.shouldRefresh(context!!, bdLocation)
                        queryStations(shouldRefresh)
                    }
                } else {
                    if (!TextUtils.isEmpty(bdLocation.city)) {
                        Logger.debug(TAG, "onReceiveLocation success")
                        NearStationManager.saveDefalutLocation(context, bdLocation.latitude, bdLocation.longitude, bdLocation.city, "")
                        showLocationTitle(bdLocation.city)
                        if (NearStationManager.isDestination()) {
                            NearStationManager.clearDestination()
                        }
                        showHeadLayout()
                        NearStationManager.setLocation(bdLocation.latitude, bdLocation.longitude, bdLocation.city, "")
                        NearStationManager.setDestination(bdLocation.latitude, bdLocation.longitude, bdLocation.city, "", true)

                        queryActivityBubble()

                        view_map_content?.setLocationLatLng(LatLng(NearStationManager.locationLat, NearStationManager.locationLng), R.drawable.sc_stationmap_icon_my_location)
                        // 标记市区中心
                        view_map_content?.setTargetLatLng(LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng), R.drawable.sc_stationmap_icon_map_flag)

                        hideRecommendPopWindows()
                        Logger.debug("NearBottomSheetView", "dismiss10")

                        // Re-queries around the new fix, and the answer frames the map on it.
                        queryAndShowLoading("onReceiveLocation")
                        ProviderManager.getInstance().appProvider?.setStartAppCity("", bdLocation.city)
                    } else {
                        Logger.debug(TAG, "onReceiveLocation bdLocation--$bdLocation--bdLocation.city--${bdLocation.city}")
                    }
                }
            }
        }
    }

    /**
     * Starts the location manager once permission is granted; fixes then reach the registered
     * listener.
     */
    internal fun requestLocationPermission() {
        startLocation()
    }

    /**
     * Denial and never-ask-again both block further automatic requests, fall back to the default
     * city and show the same toast.
     */
    internal fun onLocationPermissionDenied() {
        isLocationReject = true
        onReceiveNoLocation("onLocationPermissionDenied")
        showToast(R.string.sc_station_map_location_permission_denied_tips)
    }

    internal fun onLocationPermissionNeverAskAgain() {
        isLocationReject = true
        onReceiveNoLocation("onLocationPermissionNeverAskAgain")
        showToast(R.string.sc_station_map_location_permission_denied_tips)
    }

    /**
     * Does nothing without a context.
     */
    private fun startLocation() {
        Logger.debug(TAG, "requestLocationPermission")
        if (context == null) {
            return
        }
        LocationSDKManager.getInstance(context!!).startLocation()
    }

    /**
     * obtain location
     *
     * @param from from
     */
    private fun requestLocation(from: String) {
        Logger.debug(TAG, "requestLocation from is $from")
        isRequestLocation = true
        requestLocationPermissionWithPermissionCheck()
    }

    /**
     * Implemented by the host that receives the search radius after a zoom gesture.
     */
    interface OnDistanceChangedListener {
        fun onDistanceChanged(distance: Int)
    }

    /**
     * Holds the fragment weakly so a late geocode answer after the fragment is gone is dropped.
     */
    private class MapOnGetGeoCoderResultListener constructor(fragment: NearMapFragment) : OnGetGeoCoderResultListener {

        var fragmentRef: WeakReference<NearMapFragment>? = WeakReference(fragment)

        /**
         * A forward geocode result becomes the destination if it carries a location.
         */
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            val address = result?.address ?: ""
            setDestination(address, result?.location)
        }

        /**
         * On error or a null result the address and location are still passed on, and
         * setDestination drops them when the location is null; success also passes the adcode as
         * the city code.
         */
        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                val address = result?.address ?: ""
                setDestination(address, result?.location)
            } else {
                val address = result.address
                setDestination(address, result.location, result.adcode.toString())
            }
        }

        /**
         * Stores the point as a map-move destination with an empty name, shows its address in the
         * destination header, and re-queries without moving the camera.
         */
        private fun setDestination(address: String, latLng: LatLng?, cityCode: String = "") {
            val fragment = fragmentRef?.get()
            if (fragment == null) {
                return
            } else if (latLng == null) {
                return
            }
            NearStationManager.setDestination(latLng.latitude, latLng.longitude, "", cityCode, false, true)
            fragment.showDestinationMode(address)
            fragment.queryAndShowLoading("setDestination", false)
            fragment.queryActivityBubble()
        }
    }

    /**
     * Inner class so it can reach the fragment's state; it is created on the thread that handles
     * map callbacks.
     */
    private inner class MapHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == mapChangeMessage) {
                val latLng = msg.obj as LatLng
                // && binds tighter than ||: outside destination mode, no popup must be open and
                // the point must lie over 5,000 m from the destination; in destination mode, only
                // over 5,000 m from the map-move destination. Example: a drag 6 km from the
                // destination with no popup starts a geocode.
                if (!isRecommendPopWindowShowing() && !NearStationManager.isDestination()
                        && DistanceUtil.getDistance(latLng, LatLng(NearStationManager.destinationLat, NearStationManager.destinationLng)) > 5000 || NearStationManager.isDestination()
                        && DistanceUtil.getDistance(latLng, LatLng(NearStationManager.getMoveMapDestinationLat(), NearStationManager.getMoveMapDestinationLng())) > 5000) {
                    latlngToAddress(latLng)
                }
            } else if (msg != null && msg.what == mapSmartSortMessage) {
                // Re-queries with the current filters and leaves the zoom unchanged.
                queryAndShowLoading("mapSmartSortMessage", false)
            }
        }
    }
}
