/*
 * Shows a list whose position 0 is a map header for one charging station and whose other positions
 * are station picture URLs, each type handled by its own item delegate. The header binding calls
 * initMap once; it configures a static Baidu map, adds two markers and starts a driving route
 * search. The result arrives later in onGetDrivingRouteResult, which draws the first route on the
 * map that initMap stored in mMapView. stationBean must be set before the header binds. The host
 * forwards onResume, onPause and release to that map view.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import cn.alrebex.it.common.imageloader.ImageLoader
import cn.alrebex.it.logger.Logger
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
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
import com.alrebex.sc.stationmap.dialog.NavigationDialog
import com.alrebex.sc.stationmap.view.ChargeStationTagView
import com.alrebex.sc.stationmap.view.RouteOverlay

/**
 * === Description ===
 * 充电站图片 列表 adapter
 */
class StationPicturesAdapter(context: Context) : MultiItemTypeAdapter<String>(context),
    OnGetRoutePlanResultListener {
    /**
     * View type keys registered with the delegates; the type actually chosen depends only on each
     * delegate's position test.
     */
    companion object {
        private const val ITEM_TYPE_4_HEADER = 0
        private const val ITEM_TYPE_4_NORMAL = 1
    }

    private var mSearch: RoutePlanSearch? = null
    private var mDrivingRoutePlanOption: DrivingRoutePlanOption? = null

    /**
     * drawDrivingLine returns early unless this is true; the only assignments in this class set it
     * to true.
     */
    private var mIsAllWayPoints = true //是否绘制路线

    /**
     * The route search and its option object are created once per adapter and shared by every
     * initMap call; the time-first electric car policy is set here and the traffic policy later.
     */
    init {
        addItemViewDelegate(ITEM_TYPE_4_HEADER, MapHeadViewHolder())
        addItemViewDelegate(ITEM_TYPE_4_NORMAL, PicturesNormalViewHolder())
        mSearch = RoutePlanSearch.newInstance()
        mSearch?.setOnGetRoutePlanResultListener(this)
        mDrivingRoutePlanOption = DrivingRoutePlanOption()
        mDrivingRoutePlanOption?.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST)
        mIsAllWayPoints = true
    }

    /**
     * 充电站业务bean
     */
    var stationBean: ChargeStationBean? = null

    fun setChargeStationBean(data: ChargeStationBean?){
        stationBean = data
    }

    private inner class MapHeadViewHolder : ItemViewDelegate<String> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_map_head
        }

        override fun isForViewType(item: String?, position: Int): Boolean {
            return position == 0
        }

        /**
         * Runs on every rebind of row 0, but initMap ignores all calls after the first one that
         * gets a map view.
         */
        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
            initMap(stationBean,holder?.getView(R.id.view_map_content_header) as TextureMapView?,holder?.getView(R.id.view_map_content_header_map))
        }
    }

    private inner class PicturesNormalViewHolder : ItemViewDelegate<String> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_picture_item
        }

        override fun isForViewType(item: String?, position: Int): Boolean {
            return position != 0
        }

        /**
         * Each picture row loads its URL into the image view with a default drawable, and a tap
         * sends the whole picture list to mListener for preview.
         */
        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
            holder?.let {
                val iv = it.getView(R.id.iv_station_picture_item)
                ImageLoader.loadImage(mContext, iv as ImageView?, t, R.drawable.sc_station_map_icon_near_list_default)
                // Captured by the click listener and kept between clicks; it is 0 on the first
                // click if t is not in the list.
                var index = 0
                iv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val urls = arrayListOf<String>()
                        // Empty or null entries are skipped, so the index counts only real URLs;
                        // for datas ["", "a", "", "b"] and t "b", urls is ["a", "b"] and index is
                        // 1. If a URL repeats, its last position wins.
                        datas.forEach {
                            if (!it.isNullOrEmpty()) {
                                urls.add(it)
                                if (it == t) {
                                    index = urls.size - 1
                                }
                            }
                        }
                        mListener?.onPreviewPic(urls, index)
                    }
                })
            }
        }
    }

    /**
     * Set before the bean check in initMap, so it is already true if that check throws.
     */
    var hasInitmap = false//是否初始化过地图

    var mMapView: TextureMapView? = null

    /**
     * 初始化地图 与 header
     */
    private fun initMap(bean: ChargeStationBean?, mapView: TextureMapView?, mFakeView: View?) {
        // The early returns make the setup run at most once, for the first call that has a map
        // view.
        if (hasInitmap) return
        if (mapView == null) return
        hasInitmap = true
        this.mMapView = mapView
        mapView.showScaleControl(false)
        // 不显示缩放控件
        mapView.showZoomControls(false)
        // 隐藏地图的第二个子视图
        val child = mapView.getChildAt(1)
        if (child != null && child is ImageView) {
            child.visibility = View.INVISIBLE
        }
        // 设置百度地图手势
        val baiduMap = mapView.getMap()
        // Turns off all gestures, then each named one, leaving the map unable to pan, tilt, rotate
        // or zoom; taps are still delivered to the click listener below.
        val uiSettings = baiduMap.getUiSettings()
        uiSettings.setAllGesturesEnabled(false)
        uiSettings.setOverlookingGesturesEnabled(false)
        uiSettings.setRotateGesturesEnabled(false)
        uiSettings.setZoomGesturesEnabled(false)

        // 监听地图点击
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapPoiClick(p0: MapPoi?) {}


            // Any tap on the map opens a navigation dialog starting from the manager's latitude
            // and longitude, the same point used as the route start.
            override fun onMapClick(p0: LatLng?) {
                val dialog = NavigationDialog(mContext)
                dialog.setStartLocation(LatLng(NearStationManager.instance.latitude, NearStationManager.instance.longitude))
                dialog.setStation(bean)
                dialog.load()
                dialog.show()
            }
        })
        //移动地图到新的中心点
        if (bean == null) throw NullPointerException()
        val factory = MapStatusUpdateFactory.newLatLngZoom(bean.getLatLng(), 14f)
        changeMapStatus(factory, mapView)
        // The marker uses myLatitude and myLongitude, a different pair of manager fields from the
        // route start below.
        val myLatLng = LatLng(NearStationManager.instance.myLatitude, NearStationManager.instance.myLongitude)
        addOverlay(myLatLng, R.drawable.sc_stationmap_icon_my_location_small, baiduMap) // 添加当前位置图标
        addOverlay(bean.getLatLng(), R.drawable.sc_station_map_icon_destion, baiduMap) // 添加终点图标

        val node = PlanNode.withLocation(LatLng(NearStationManager.instance.latitude, NearStationManager.instance.longitude)) //开始点
        val end = PlanNode.withLocation(LatLng(bean.stationLat, bean.stationLng)) //终点

        mDrivingRoutePlanOption?.trafficPolicy(
            DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC
        )
        // Asynchronous; the answer comes back through onGetDrivingRouteResult on this adapter, the
        // listener set in init.
        mSearch?.drivingSearch(mDrivingRoutePlanOption?.from(node)?.to(end))

        // Handler() with no looper argument binds to the looper of the calling thread, so it is
        // created by the first initMap call.
        if (mHandler == null) {
            mHandler = Handler()
        }
        // After 350 ms the real map view is shown and the placeholder view is removed.
        mHandler?.postDelayed(Runnable {
            mapView.visibility = View.VISIBLE
            mFakeView?.visibility = View.GONE
        }, 350)
    }

    var mHandler: Handler? = null

    /**
     * Private and never reassigned in this class, so the zoom always uses the entrance points from
     * getAllRoutePoints.
     */
    private var isDrawOverlay = false

    /**
     * 添加标记覆盖物。
     */
    private fun addOverlay(latLng: LatLng?, res: Int, baiduMap: BaiduMap) {
        if (latLng == null) return
        val bitmap = BitmapDescriptorFactory.fromResource(res)
        // zIndex 4 sets the stacking order of these markers among the map's overlays.
        val markerOptions = MarkerOptions().position(latLng).zIndex(4).icon(bitmap)
        baiduMap.addOverlay(markerOptions)
    }

    private fun changeMapStatus(mapStatus: MapStatusUpdate, mapView: TextureMapView) {
        val item = mapView.getMap()
        item.setMapStatus(mapStatus)
    }

    var mListener: ChargeStationTagView.OnClickPhoneListener? = null

    fun setListener(listener: ChargeStationTagView.OnClickPhoneListener?) {
        this.mListener = listener
    }

    /**
     * Host lifecycle hooks; they do nothing until initMap has stored a map view.
     */
    fun release() {
        mMapView?.onDestroy()
    }

    fun onPause() {
        mMapView?.onPause()
    }

    fun onResume() {
        mMapView?.onResume()
    }

    override fun onGetBikingRouteResult(p0: BikingRouteResult?) {

    }

    /**
     * Only a successful result with at least one route is drawn, using the first route line;
     * failures are ignored silently and an empty list is only logged.
     */
    override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            //获取路线结果
            if (result.getRouteLines().size > 0) {
                val drivingRouteLine = result.getRouteLines().get(0)
                val WayPoint = getAllRoutePoints(drivingRouteLine)
                if (isDrawOverlay)
                    drawDrivingLine(drivingRouteLine, getRoutePoints(drivingRouteLine))
                else
                    drawDrivingLine(drivingRouteLine, WayPoint)
            } else {
                Logger.debug("StationPicturesAdapter", "onGetDrivingRouteResult route result < 0 ")
            }
        }
    }

    override fun onGetIndoorRouteResult(p0: IndoorRouteResult?) {

    }

    override fun onGetMassTransitRouteResult(p0: MassTransitRouteResult?) {

    }

    override fun onGetTransitRouteResult(p0: TransitRouteResult?) {

    }

    override fun onGetWalkingRouteResult(p0: WalkingRouteResult?) {

    }

    /**
     * 画路线
     */
    private fun drawDrivingLine(lines: DrivingRouteLine, allWayPoints: List<LatLng>) {
        if (!mIsAllWayPoints) return
        // Not null here, because the search that produces this callback is started only after
        // initMap stores the map view.
        val mapView = mMapView!!
        val mBdMap = mapView.getMap()
        val routeOverlay = RouteOverlay(mBdMap)
        routeOverlay.setLineWidth(6)
        // The route overlay becomes the map's marker click listener and replaces any listener set
        // earlier.
        mapView.getMap().setOnMarkerClickListener(routeOverlay)
        routeOverlay.setRoute(lines)
        routeOverlay.addToMap()
        // Zooms the map to fit the given points with 45 pixels of padding on each side.
        routeOverlay.zoomToPoints(allWayPoints, 45, 45, 45, 45, isDrawOverlay)
    }

    /**
     * 获取全量拐角裂点（即路线拐弯的点）
     */
    private fun getAllRoutePoints(drivingRouteLine: DrivingRouteLine): List<LatLng> {
        val allWayPoints = ArrayList<LatLng>()
        // Collects the entrance location of each step that has one, so the list holds one point
        // per step.
        if (drivingRouteLine.getAllStep() != null && drivingRouteLine.getAllStep().size > 0) {
            for (draingroute in drivingRouteLine.getAllStep()) {
                if (draingroute.getEntrance() != null) {
                    val entrance = draingroute.getEntrance()
                    val pointLatLng = entrance.getLocation()
                    allWayPoints.add(pointLatLng)
                }
            }
        }
        return allWayPoints
    }

    /**
     * 获取分段路线点
     */
    private fun getRoutePoints(drivingRouteLine: DrivingRouteLine): List<LatLng> {
        val allWayPoints = ArrayList<LatLng>()
        if (drivingRouteLine.getAllStep() != null && drivingRouteLine.getAllStep().size > 0) {
            val allStep = drivingRouteLine.getAllStep()
            val stepSize = allStep.size
            for (i in 0 until stepSize) {
                // The final step adds all its way points, and every earlier step drops its last
                // one; steps with 3, 4 and 2 points give 2 + 3 + 2 = 7 points.
                if (i == stepSize - 1) {
                    allWayPoints.addAll(allStep.get(i).getWayPoints())
                } else {
                    val wayPoints = allStep.get(i).getWayPoints().subList(0, allStep.get(i).getWayPoints().size - 1)
                    allWayPoints.addAll(wayPoints)
                }
            }
        }
        return allWayPoints
    }
}
