/*
 * Shows charging stations on an embedded map as clustered markers, together with a location
 * marker, a target marker and a planned driving route. Construction inflates the layout,
 * configures the map and registers this view as the route search listener. `initClusterManager` or
 * `addMarkersAddCluster` then makes the cluster manager the map's status-change and marker-click
 * listener. Tapping a station swaps its icon for an inflated detail view and reports the station
 * through `OnChargeMapCallback`, which also receives map status changes and blank taps.
 * `searchRouteProcess` stores drawing options in fields that the later asynchronous route result
 * reads, and the host must forward `onResume`, `onPause` and `onDestroy`.
 */
package com.alrebex.sc.stationmap.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.alrebex.it.logger.Logger
import com.baidu.mapapi.clusterutil.clustering.Cluster
import com.baidu.mapapi.clusterutil.clustering.ClusterManager
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteLine
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationClusterItem

import unnamed.DensityUtils
import unnamed.LocationUtils
import unnamed.MoneyFormatter
import unnamed.StatusBarUtils

/**
 * 充电站地图 mapView 封装
 */
class MapContentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
        ClusterManager.OnClusterClickListener<ChargeStationClusterItem>,
        ClusterManager.OnClusterItemClickListener<ChargeStationClusterItem>,
        ClusterManager.OnMapStatusChangedListener,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener,
        OnGetRoutePlanResultListener {

    /**
     * Assigned in mapUiSetting during construction, so every public method can use it once the
     * constructor returns.
     */
    private lateinit var mBaiduMap: BaiduMap
    /**
     * Chosen only when the cluster manager is first created; later calls to initClusterManager
     * reuse it, so changing mShouldCluster afterwards has no effect.
     */
    private var mClusterRender: DefaultClusterRenderer<ChargeStationClusterItem>? = null
    private var mCallback: OnChargeMapCallback? = null
    /**
     * Read by the renderer wrapper each time a render finishes, so setting it after
     * initClusterManager still takes effect.
     */
    private var mOnRenderFinishListener: DefaultClusterRenderer.OnRenderFinishListener? = null

    /**
     * Set by onClusterItemClick and setMarkerCustomItem, given back its normal icon by
     * setMarkerDefaultIcon, and nulled in onDestroy.
     */
    private var mCurrentMarker: Marker? = null//当前点击的marker
    /**
     * Paired with mCurrentMarker: its bitmapDescriptor is the icon that setMarkerDefaultIcon
     * restores.
     */
    private var mChargeStationClusterItem: ChargeStationClusterItem? = null//current cluster item
    /**
     * Kept as options rather than as a drawn overlay, so clearMap can add it again after wiping
     * the map.
     */
    private var mLocationOverlay: OverlayOptions? = null
    /**
     * Null when no target was set or the target matched the location, in which case clearMap draws
     * no target.
     */
    private var mTargetOverlay: OverlayOptions? = null//目标地点的 icon
    /**
     * Compared against by setTargetLatLng to avoid drawing a target on top of the location marker.
     */
    private var mLocation: LatLng? = null
    /**
     * Replaced by a new list on every addMarkersAddCluster; setMarkerCustomItem searches this list
     * by stationUuid.
     */
    private var mClusterItems: MutableList<ChargeStationClusterItem>? = null

    private var mClusterManager: ClusterManager<ChargeStationClusterItem>? = null
    /**
     * Only read when initClusterManager creates the manager for the first time.
     */
    private var mShouldCluster = true //是否进行聚合，默认是聚合

    /**
     * 切换 marker 之后 , 判断是否移动地图
     */
    private var mMarkerMarginBound: Int = 0


    /**
     * When true, tapping a station removes the drawn route.
     */
    private var mClearClusterOverlay = true//是否清除导航 overlay

    //计算路线
    private val mSearch: RoutePlanSearch? = RoutePlanSearch.newInstance()
    /**
     * Configured once in init with the ECAR_TIME_FIRST policy; each search overwrites its start
     * and end nodes and reuses it.
     */
    private var mDrivingRoutePlanOption: DrivingRoutePlanOption? = null
    private var mDrivingRouteResult: DrivingRouteResult? = null
    /**
     * Holds only the most recent drawn route; every new draw clears it first and then replaces it.
     */
    private var mRouteOverlay: OverlayManager? = null//过程导航路径 overlay
    /**
     * When false, a route result is still reported to the points listener but nothing is drawn.
     */
    private var isDrawOverlay = true//是否画路径


    /**
     * Receives every successful route, whether or not it is drawn.
     */
    private var mDrivingRoutePointsListener: DrivingRoutePointsListener? = null //画路线结果回调

    /**
     * The four margins are passed to drawRoutePoints only when mIsAllWayPoints is false; otherwise
     * zeros are used.
     */
    private var mRouteMarginTop: Int = 0//画笔区域的 top
    private var mRouteMarginRight: Int = 0//画笔区域的 right
    private var mRouteMarginBottom: Int = 0//画笔区域的 bottom
    private var mRouteMarginLeft: Int = 0//画笔区域的 left
    /**
     * Chooses between the step waypoints and the step entrances for drawing; the points listener
     * always gets the entrances.
     */
    private var mIsAllWayPoints: Boolean = false//是否使用路线上所有途经点画线



    /**
     * Gets the entrance point of each step of the first route line, plus that line's duration.
     */
    interface DrivingRoutePointsListener {
        fun drivingRoutePoints(points: List<LatLng>, totalTime: Int)
    }


    companion object {
        private const val TAG = "MapContentView"

        private const val EXTRA_CHARGE_STATION = "extra_charge_station"
    }

    /**
     * Order matters: the listener is set before any search can start, and initView must run before
     * anything touches mBaiduMap.
     */
    init {
        mSearch?.setOnGetRoutePlanResultListener(this)
        mDrivingRoutePlanOption = DrivingRoutePlanOption()
        mDrivingRoutePlanOption?.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST)
        initView(context)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the location button
     * container.
     */
    fun setLocationIconVisibility(visibility: Int) {
        (MapContentView@ this).findViewById<FrameLayout>(R.id.fl_location).visibility = visibility
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context) {
        // Inflates with this view as the parent, so the findViewById calls below find the map and
        // buttons; mapUiSetting depends on this having run.
        View.inflate(context, R.layout.sc_station_map_content, this)

        mapUiSetting(context)

        findViewById<AppCompatImageView>(R.id.iv_location).setOnClickListener {
            // The location button only asks the host to relocate, with animation.
            mCallback?.onRequestLocation(true)
        }

        // A 30dp band along the screen edges; changeMapStatusIfNeed recenters on the marker when
        // it falls inside this band.
        mMarkerMarginBound = DensityUtils.dp2px(context, 30f)
    }

    /**
     * 开始画出线路
     *
     * @param top                画笔区域的 top
     * @param right              画笔区域的 right
     * @param bottom             画笔区域的 bottom
     * @param left               画笔区域的 left
     * @param isDrawOverlay      是否画线路
     * @param hasWayPointsNeeded 是否使用所有途经点画线路
     */
    fun searchRouteProcess(from_lat: Double, from_lng: Double, to_lat: Double, to_lng: Double,
                           top: Int = 0, right: Int = 0, bottom: Int = 0, left: Int = 0, isDrawOverlay: Boolean,
                           hasWayPointsNeeded: Boolean = false) {
        //发起检索计算
        this.isDrawOverlay = isDrawOverlay
        // These are stored in fields because the result arrives later in onGetDrivingRouteResult,
        // which reads them. A second search started before the first returns therefore applies its
        // own settings to both results.
        mIsAllWayPoints = hasWayPointsNeeded

        mRouteMarginTop = top
        mRouteMarginRight = right
        mRouteMarginBottom = bottom
        mRouteMarginLeft = left
        val startNode = PlanNode.withLocation(LatLng(from_lat, from_lng))
        val endNode = PlanNode.withLocation(LatLng(to_lat, to_lng))
        // Asks for the route path together with traffic information.
        mDrivingRoutePlanOption?.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC)
        // The search runs asynchronously; its result arrives in onGetDrivingRouteResult on this
        // view.
        mSearch?.drivingSearch(mDrivingRoutePlanOption?.from(startNode)?.to(endNode))
    }

    fun setRoutePointsListener(listener: DrivingRoutePointsListener?) {
        this.mDrivingRoutePointsListener = listener
    }

    /**
     * Ambiguous addresses, null results and not-found results are logged and dropped. Any other
     * error code besides NO_ERROR falls through with no action.
     */
    override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {
        if (drivingRouteResult != null && drivingRouteResult.error === SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Logger.info(TAG, "onGetDrivingRouteResult suggestAddrInfo  " + drivingRouteResult.suggestAddrInfo)
            return
        }

        if (drivingRouteResult == null || drivingRouteResult.error === SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Logger.info(TAG, "onGetDrivingRouteResult suggestAddrInfo  unfound")
            return
        }

        if (drivingRouteResult.error === SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.routeLines.size > 0) {//如果有规划线路
                mDrivingRouteResult = drivingRouteResult

                // Only the first proposed line is used, even when several are returned.
                val routeLine = drivingRouteResult.routeLines[0] as DrivingRouteLine
                // Entrance points are always computed, because the listener below receives them
                // even when the waypoints are used for drawing.
                val routePoints = getAllRoutePoints(routeLine)

                if (mIsAllWayPoints) {
                    drawDrivingLine(routeLine, getRoutePoints(routeLine))
                } else {
                    drawDrivingLine(routeLine, routePoints)
                }


                // Runs even when isDrawOverlay is false, because drawDrivingLine only skips the
                // drawing.
                if (mDrivingRoutePointsListener != null) {
                    mDrivingRoutePointsListener!!.drivingRoutePoints(routePoints, routeLine.duration)
                }

            } else {
                Logger.warn(TAG, "onGetDrivingRouteResult route result < 0 ")
            }
        }
    }

    /**
     * 处理结果
     */
    private fun drawDrivingLine(routeLine: DrivingRouteLine, routePoints: List<LatLng>) {

        //不需要画路径时直接返回
        if (!isDrawOverlay) return

        // Clears the route drawn by the previous overlay before a new one replaces it.
        removeOverlay()
        // A fresh overlay is created per draw and registered as a map marker-click listener.
        val routeOverlay = DrivingRouteOverlay(mBaiduMap)
        mRouteOverlay = routeOverlay
        mBaiduMap.setOnMarkerClickListener(routeOverlay)

        routeOverlay.setRouteLine(routeLine)
        routeOverlay.clearRoute()
        if (mIsAllWayPoints) {
            // With all waypoints, the margin area is passed as zeros, so the stored margins are
            // ignored.
            routeOverlay.drawRoutePoints(routePoints, 0, 0, 0, 0, mIsAllWayPoints)
        } else {
            routeOverlay.drawRoutePoints(routePoints, mRouteMarginTop, mRouteMarginRight, mRouteMarginBottom, mRouteMarginLeft, mIsAllWayPoints)
        }
    }

    /**
     * 获取路线上所有点(从路口入口开始)
     *
     * @param routeLine 结果
     * @return 点
     */
    private fun getAllRoutePoints(routeLine: DrivingRouteLine): List<LatLng> {
        // Collects one point per step that has an entrance, in step order, and returns an empty
        // list when there are no steps. For example, with three steps where the middle one has no
        // entrance, the result has two points.
        val latLngs = ArrayList<LatLng>()
        if (routeLine.allStep != null && routeLine.allStep.size > 0) {
            for (step in routeLine.allStep) {
                if (step.entrance != null) {
                    latLngs.add(step.entrance.location)
                }
            }
        }
        return latLngs
    }

    /**
     * 获取路线上所有途经点
     *
     * @param routeLine 结果
     * @return 点
     */
    private fun getRoutePoints(routeLine: DrivingRouteLine): List<LatLng> {
        // Concatenates each step's waypoints, dropping the last one of every step except the final
        // step. For example, steps with 3, 2 and 4 waypoints contribute 2, 1 and 4 points, for 7
        // in total.
        val latLngs = ArrayList<LatLng>()
        if (routeLine.allStep != null && routeLine.allStep.size > 0) {
            val stepList = routeLine.allStep
            for (i in stepList.indices) {
                if (i == stepList.size - 1) {
                    latLngs.addAll(stepList[i].wayPoints)
                } else {
                    latLngs.addAll(stepList[i].wayPoints.subList(0, stepList[i].wayPoints.size - 1))
                }
            }
        }
        return latLngs
    }

    /**
     * Does nothing before the first route has been drawn.
     */
    private fun removeOverlay() {
        mRouteOverlay?.clearOverlay()
    }

    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult?) {

    }

    override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult?) {

    }

    override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult?) {

    }

    override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {

    }

    override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult?) {

    }

    /**
     * Blank taps only; marker taps go to the marker-click listeners instead.
     */
    override fun onMapClick(latLng: LatLng?) {
        mCallback?.onClickedMapBlank()
    }

    override fun onMapPoiClick(mapPoi: MapPoi?) {

    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        return false
    }


    /**
     * Returns a two-element array holding the view's x and y in screen pixels.
     */
    fun getLocationOnScreen(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    /**
     * Makes child 1 of the map view invisible, but only if it is an ImageView; INVISIBLE keeps its
     * layout space.
     */
    private fun hideLogo() {
        val child = findViewById<TextureMapView>(R.id.charge_map_view).getChildAt(1)
        if (child != null && child is ImageView) {
            child.visibility = View.INVISIBLE
        }
    }

    /**
     * The custom style path is applied only for a non-null context. This method also assigns
     * mBaiduMap and registers the click and load callbacks.
     */
    private fun mapUiSetting(context: Context?) {
        hideLogo()
        findViewById<TextureMapView>(R.id.charge_map_view)?.showScaleControl(true)
        findViewById<TextureMapView>(R.id.charge_map_view)?.showZoomControls(false)
        context?.let {
            val customConfigdir = LocationUtils.getCustomStyleFilePath(it)
            findViewById<TextureMapView>(R.id.charge_map_view).setMapCustomStylePath(customConfigdir)
            findViewById<TextureMapView>(R.id.charge_map_view).setMapCustomStyleEnable(true)
        }

        mBaiduMap = findViewById<TextureMapView>(R.id.charge_map_view).map
        mBaiduMap.setOnMapClickListener(this)
        mBaiduMap.setOnMapLoadedCallback(this)
        // Turns off the location layer, traffic, compass, tilt and rotation gestures, and
        // double-tap zooming at the centre.
        mBaiduMap.isMyLocationEnabled = false
        mBaiduMap.isTrafficEnabled = false
        mBaiduMap.uiSettings?.isCompassEnabled = false
        mBaiduMap.uiSettings?.isOverlookingGesturesEnabled = false
        mBaiduMap.uiSettings?.isRotateGesturesEnabled = false
        mBaiduMap.uiSettings?.setEnlargeCenterWithDoubleClickEnable(false)
    }


    fun openTraffic(open: Boolean) {
        mBaiduMap.isTrafficEnabled = open
        // Shows a short toast that says whether traffic was turned on or off.
        Toast.makeText(context, if (open) R.string.sc_station_map_near_station_open_traffic else R.string.sc_station_map_near_station_close_traffic, Toast.LENGTH_SHORT).show()
    }

    /**
     * Must be called before the first initClusterManager call to have any effect.
     */
    fun setShouldCluster(shouldCluster: Boolean) {
        this.mShouldCluster = shouldCluster
    }

    fun setOnRenderFinishListener(onRenderFinishListener: DefaultClusterRenderer.OnRenderFinishListener) {
        this.mOnRenderFinishListener = onRenderFinishListener
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initClusterManager() {
        if (mClusterManager == null) {
            mClusterManager = ClusterManager(context, mBaiduMap)
            mClusterRender = if (mShouldCluster)
                ChargeClusterRender(context, mBaiduMap, mClusterManager!!)
            else
                ChargeNotClusterRender(context, mBaiduMap, mClusterManager!!)
            // Wraps the external listener with a timestamped debug log and does nothing when no
            // external listener is set.
            mClusterRender?.setOnRenderFinishListener(object : DefaultClusterRenderer.OnRenderFinishListener {
                override fun onRenderFinishListener() {
                    Log.d("cluster", "time4 " + System.currentTimeMillis())
                    if (mOnRenderFinishListener != null)
                        mOnRenderFinishListener!!.onRenderFinishListener()
                }
            }
            )
            mClusterManager?.setRenderer(mClusterRender)

            mClusterManager?.setOnClusterClickListener(this)
            mClusterManager?.setOnClusterItemClickListener(this)
            mClusterManager?.setOnMapStatusChangedListener(this)
        } else {
            mClusterManager!!.clearItems()
        }

        mBaiduMap.setOnMapStatusChangeListener(mClusterManager)
        mBaiduMap.removeMarkerClickListener(this)
        mBaiduMap.setOnMarkerClickListener(mClusterManager)
    }

    /**
     * The host must forward its lifecycle calls here so the embedded map view pauses and resumes
     * with it.
     */
    fun onResume() {
        findViewById<TextureMapView>(R.id.charge_map_view)?.onResume()
    }


    fun onPause() {
        findViewById<TextureMapView>(R.id.charge_map_view)?.onPause()
    }


    /**
     * Turns off custom map styling through a static call, drops the load callback, and destroys
     * the map view, the cluster manager and the route search. The callback and current marker are
     * released.
     */
    fun onDestroy() {
        MapView.setMapCustomEnable(false)
        mBaiduMap.setOnMapLoadedCallback(null)
        findViewById<TextureMapView>(R.id.charge_map_view)?.onDestroy()
        if (mClusterManager != null) {
            mClusterManager!!.onDestroy()
        }
        mCurrentMarker = null
        mCallback = null
        mSearch?.destroy()
    }

    fun setChargeMapCallback(callback: OnChargeMapCallback?) {
        this.mCallback = callback
    }

    /**
     * Animated, unlike the setMapStatus jumps used elsewhere.
     */
    fun changeMapStatus(mapStatus: MapStatusUpdate) {
        mBaiduMap.animateMapStatus(mapStatus)
    }


    /**
     * Recenters on the current marker when it sits within the edge band or below the area above
     * the dialog. For example, with a screen height of 2000, a top of 200 and a dialog of 800, the
     * limit is 1000, so a marker at y 1100 is recentered. Nothing happens when no marker is
     * selected.
     */
    fun changeMapStatusIfNeed(dialogHeight: Int) {
        if (mCurrentMarker != null) {
            val screenPoint = mBaiduMap.projection.toScreenLocation(mCurrentMarker?.position)
            val top = topPixelY
            val height = DensityUtils.getScreenHeight(context) - top - dialogHeight
            if (screenPoint.x <= mMarkerMarginBound || screenPoint.x >= DensityUtils.getScreenWidth(context) - mMarkerMarginBound || screenPoint.y <= mMarkerMarginBound || screenPoint.y >= height) {
                val status = MapStatusUpdateFactory.newLatLng(mCurrentMarker?.position)
                changeMapStatus(status)
            }
        }
    }

    /**
     * The status bar height plus the header height, in pixels.
     */
    private val topPixelY: Int
        get() = StatusBarUtils.getStatusBarHeight(context) + resources.getDimensionPixelOffset(R.dimen.sc_ui_header_height)

    /**
     * Compares against mLocation as last set by setLocationLatLng, so calling that first matters.
     * Each call adds a new overlay at z-index 4; a null or matching point only forgets the stored
     * options.
     */
    fun setTargetLatLng(latLng: LatLng?, drawableRes: Int) {
        if (latLng != null && !LocationUtils.isSamePoint(mLocation, latLng)) {
            mTargetOverlay = MarkerOptions().position(latLng).zIndex(4).icon(BitmapDescriptorFactory.fromResource(drawableRes))
            mBaiduMap.addOverlay(mTargetOverlay)
        } else {
            mTargetOverlay = null
        }
    }

    /**
     * Stores the point even when it is null, which also changes the result of later
     * setTargetLatLng comparisons.
     */
    fun setLocationLatLng(latLng: LatLng?, drawableRes: Int) {
        mLocation = latLng
        if (latLng != null) {
            mLocationOverlay = MarkerOptions().position(latLng).zIndex(4).icon(BitmapDescriptorFactory.fromResource(drawableRes))
            mBaiduMap.addOverlay(mLocationOverlay)
        } else {
            mLocationOverlay = null
        }
    }

    fun clearMap() {
        // Removes every overlay, including the route and station markers; only the stored location
        // and target options are drawn again.
        mBaiduMap.clear()
        mClusterManager?.clearItems()
        if (mLocationOverlay != null) {
            mBaiduMap.addOverlay(mLocationOverlay)
        }
        if (mTargetOverlay != null) {
            mBaiduMap.addOverlay(mTargetOverlay)
        }
    }

    /**
     * 添加充电站 marker 并进行聚合
     */
    fun addMarkersAddCluster(chargeStations: List<ChargeStationBean>?, clearOverlay: Boolean = false) {
        // Either creates the manager or empties it, so the new stations replace the old ones
        // instead of adding to them.
        initClusterManager()
        mClusterItems = ArrayList()

        // A null list leaves the manager empty, and cluster() then renders nothing.
        chargeStations?.let {
            for (chargeStation in it) {
                mClusterItems?.add(ChargeStationClusterItem(context, chargeStation, clearOverlay))
            }
        }
        // cluster() must follow addItems for the new items to be rendered.
        mClusterManager?.addItems(mClusterItems)
        mClusterManager?.cluster()
    }


    private fun zoomToFine(chargeStations: List<ChargeStationBean>?) {
        // 依次确保经度最小和最大的充电站在屏幕内可见
        if (chargeStations == null || chargeStations.isEmpty()) {
            return
        }
        var minZoomDrawStationPosition = 0
        var maxZoomDrawStationPosition = 0
        var maxValue = chargeStations[0].latLng!!.longitude
        var minValue = chargeStations[0].latLng!!.longitude
        for (i in 1 until chargeStations.size - 1) {
            val currentChargeStation = chargeStations[i]
            if (currentChargeStation.latLng!!.longitude > maxValue) {
                maxValue = currentChargeStation.latLng!!.longitude
                maxZoomDrawStationPosition = i
            }
            if (currentChargeStation.latLng!!.longitude < minValue) {
                minValue = currentChargeStation.latLng!!.longitude
                minZoomDrawStationPosition = i
            }
        }
        zoomToVisible(chargeStations[minZoomDrawStationPosition])
        zoomToVisible(chargeStations[maxZoomDrawStationPosition])
    }

    /**
     * 缩小地图直到该充电站在屏幕内可见
     * @param chargeStation
     */
    private fun zoomToVisible(chargeStation: ChargeStationBean) {
        val chargeLatLng = chargeStation.latLng
        val chargePoint = mBaiduMap.projection.toScreenLocation(chargeLatLng)
        if (chargePoint.x <= 48 || chargePoint.x >= DensityUtils.getScreenWidth(context) - 48) {
            val mapStatusUpdate = MapStatusUpdateFactory.zoomBy(-0.5f)
            mBaiduMap.setMapStatus(mapStatusUpdate)
            zoomToVisible(chargeStation)
        }
    }

    /**
     * 恢复当前 marker 的默认 icon
     */
    fun setMarkerDefaultIcon() {
        // Z-index 2 puts it back below the location and target markers, which use 4; nothing
        // happens when no marker is selected.
        if (mCurrentMarker != null) {
            mCurrentMarker!!.zIndex = 2
            mCurrentMarker!!.icon = mChargeStationClusterItem?.bitmapDescriptor
        }
    }

    /**
     * 设置当前 marker 的自定义 icon
     */
    private fun setMarkerCustomIcon(station: ChargeStationBean?) {
        if (mCurrentMarker != null) {
            // The expanded view is rendered into a bitmap, and z-index 10 keeps it above every
            // other marker drawn here.
            mCurrentMarker!!.icon = BitmapDescriptorFactory.fromView(makePilesView(station))
            mCurrentMarker!!.zIndex = 10
        }
    }

    @SuppressLint("SetTextI18n")
    private fun makePilesView(station: ChargeStationBean?): View {
        val chargeMarkerView = LayoutInflater.from(context).inflate(R.layout.sc_station_map_charge_big_mark_expand, null)
        val leftIdleLayout = chargeMarkerView.findViewById<View>(R.id.idle_layout)
        val leftIdleTv = chargeMarkerView.findViewById<TextView>(R.id.tv_idle_number)
        val rightPriceTv = chargeMarkerView.findViewById<TextView>(R.id.tv_price)
        val chargeFastSlowTv = chargeMarkerView.findViewById<TextView>(R.id.tv_fast_slow_count)
        val priceFeeTv = chargeMarkerView.findViewById<TextView>(R.id.tv_price_desc)
        val hotImage = chargeMarkerView.findViewById<ImageView>(R.id.map_hot_view)
        val activityView = chargeMarkerView.findViewById<ImageView>(R.id.map_favour_view)
        //  分别获取  空闲桩数 @idleQueryAmount 直流桩数量 @deviceAmountDc  交流桩数量 @deviceAmountAc
        val idle = station?.idleQueryAmount ?: 0
        val fastIdleCount = station?.deviceAmountDc ?: 0
        val slowIdleCount = station?.deviceAmountAc ?: 0
        if (idle > 999) {
            leftIdleTv.text = "999"
            leftIdleLayout.setBackgroundResource(R.drawable.sc_station_map_marker_small_plus_clicked_circle)
        } else {
            leftIdleTv.text = idle.toString()
            leftIdleLayout.setBackgroundResource(R.drawable.sc_station_map_marker_small_clicked_circle)
        }
        // A null station or fee is formatted as zero.
        rightPriceTv.text = MoneyFormatter.format(station?.hdFee ?: 0f)
        val builder = StringBuilder()
        if (fastIdleCount == 0) {
            if (slowIdleCount == 0) {
                builder.append("")
            } else {
                builder.append(slowIdleCount.toString()).append(context.getString(R.string.sc_station_map_slow_device))
            }
        } else {
            if (slowIdleCount == 0) {
                builder.append(fastIdleCount.toString()).append(context.getString(R.string.sc_station_map_fast_device))
            } else {
                builder.append(fastIdleCount.toString()).append(context.getString(R.string.sc_station_map_fast)).append(context.getString(R.string.sc_station_map_near_seperate)).append(slowIdleCount.toString()).append(context.getString(R.string.sc_station_map_slow))
            }
        }
        chargeFastSlowTv.text = builder.toString()

        // A hot station shows the hot image and pads the price description by 25dp to make room;
        // otherwise the padding is 13dp.
        if (station != null && station.hotFlag == 1) {
            hotImage?.visibility = View.VISIBLE
            val paddingRight = context?.resources?.getDimensionPixelSize(R.dimen.sc_ui_dimen_25dp) ?: 0
            priceFeeTv.setPadding(0, 0, paddingRight, 0)
        } else {
            hotImage?.visibility = View.GONE
            val paddingRight = context?.resources?.getDimensionPixelSize(R.dimen.sc_ui_dimen_13dp) ?: 0
            priceFeeTv.setPadding(0, 0, paddingRight, 0)
        }

        // The activity image is shown when activityShow is non-empty, and hidden when it is null
        // or empty.
        if (station?.activityShow.isNullOrEmpty()) {
            activityView?.visibility = View.GONE
        } else {
            activityView?.visibility = View.VISIBLE
        }
        return chargeMarkerView
    }

    /**
     * 集合 view
     */
    private fun makeAreaView(stationsNum: Int): View {
        val areaTextView = TextView(context, null, 0, R.style.scStationMapClusterTextMarkerStyle)
        areaTextView.text = stationsNum.toString()
        return areaTextView
    }


    /**
     * Zooms to the bounds of all the cluster's items, fitted to the map view's size. Returning
     * false leaves the event unconsumed.
     */
    override fun onClusterClick(cluster: Cluster<ChargeStationClusterItem>?): Boolean {
        if (cluster?.items != null) {
            val builder = LatLngBounds.Builder()
            for (item in cluster.items) {
                builder.include(item.position)
            }
            val bounds = builder.build()
            changeMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds,
                    findViewById<TextureMapView>(R.id.charge_map_view).width,
                    findViewById<TextureMapView>(R.id.charge_map_view).height))
        }
        return false
    }

    /**
     * The old marker is restored before mCurrentMarker is replaced; otherwise it would keep its
     * expanded icon. The host is then told which station was picked.
     */
    override fun onClusterItemClick(item: ChargeStationClusterItem?): Boolean {
        if (item != null) {
            setMarkerDefaultIcon()
            mCurrentMarker = mClusterRender?.getMarker(item)
            mChargeStationClusterItem = item
            setMarkerCustomIcon(item.stationBean)
            mCallback?.onClusterItemClickCompat(item.stationBean)

            if (mClearClusterOverlay) removeOverlay()
        }
        return false
    }

    /**
     * Selects a station by stationUuid without notifying the host or removing the route. If
     * nothing matches, the previous marker is restored but stays referenced as current.
     */
    fun setMarkerCustomItem(station: ChargeStationBean) {
        setMarkerDefaultIcon()
        if (mClusterItems != null) {
            for (item in mClusterItems!!) {
                if (item.stationBean != null && item.stationBean?.stationUuid == station.stationUuid) {
                    mChargeStationClusterItem = item
                    mCurrentMarker = mClusterRender?.getMarker(item)
                    setMarkerCustomIcon(item.stationBean)
                }
            }
        }
    }

    /**
     * Controls whether tapping a station removes the drawn route.
     */
    fun setClearClusterOverlay(b: Boolean) {
        mClearClusterOverlay = b
    }

    /**
     * Forwarded from the cluster manager, which receives the map's status events.
     */
    override fun onMapStatusChangeStart(mapStatus: MapStatus, i: Int) {
        mCallback?.onMapStatusChangeStart2(mapStatus, i)
    }

    override fun onMapStatusChanged(mapStatus: MapStatus) {
        mCallback?.onMapStatusChanged2(mapStatus)
    }

    /**
     * Places the scale control, enables custom styling and asks the host for a location, all once
     * the map has loaded.
     */
    override fun onMapLoaded() {
        setLocationPosition(0)
        findViewById<TextureMapView>(R.id.charge_map_view)?.showScaleControl(true)
        MapView.setMapCustomEnable(true)
        mCallback?.onRequestLocation(true)
    }

    /**
     * Sets the location button's bottom margin to 50dp plus marginBottom. It then puts the scale
     * control at the button's x, with y equal to the button top relative to this view plus 50dp.
     * For example, a button at screen y 1500 in a view at y 100, with 50dp equal to 150px, gives y
     * 1550.
     */
    fun setLocationPosition(marginBottom: Int) {
        (MapContentView@ this).findViewById<FrameLayout>(R.id.fl_location).apply {
            val layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.bottomMargin = MapContentView@ this.resources.getDimensionPixelOffset(R.dimen.sc_ui_dimen_50dp) + marginBottom
            (MapContentView@ this).findViewById<FrameLayout>(R.id.fl_location)?.layoutParams = layoutParams
        }
        val controlLocation = getLocationOnScreen(MapContentView@ this)
        val iconLocation = getLocationOnScreen((MapContentView@ this).findViewById<FrameLayout>(R.id.fl_location))
        val height = iconLocation[1] - controlLocation[1] + resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_50dp)
        findViewById<TextureMapView>(R.id.charge_map_view)?.setScaleControlPosition(Point(iconLocation[0], height))
    }

    /**
     * Implemented by the host and set through setChargeMapCallback; it is released in onDestroy.
     */
    interface OnChargeMapCallback {
        fun onMapStatusChanged2(mapStatus: MapStatus)

        fun onMapStatusChangeStart2(mapStatus: MapStatus, i: Int)

        fun onRequestLocation(needAnim: Boolean)

        fun onClusterItemClickCompat(station: ChargeStationBean?)

        fun onClickedMapBlank()
    }
}
