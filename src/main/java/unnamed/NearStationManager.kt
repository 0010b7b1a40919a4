/*
 * Keeps one shared copy of the device location and of two independent search points, one for the
 * station map and one for the station list, and builds the HTTP requests that send them to the
 * station API. The setters record a new point and notify the listener for that screen. The query
 * methods read the current fields when they run, and they may first fill fields that are unset
 * from the location saved in SpUtils. Each screen's state has its own reset method, so the order
 * of set, query and destroy calls decides which coordinates reach the server. The remaining
 * methods build requests for comments, guides, error reports, favourites and image upload, and
 * they hand the callbacks straight to the HTTP client.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.SparseIntArray
import cn.alrebex.it.logger.Logger
import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.http.HttpManager as HttpClient
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ActivityBubbleBean
import com.alrebex.sc.stationmap.bean.ActivityMessageBean
import com.alrebex.sc.stationmap.bean.AppChargeOrderBean
import com.alrebex.sc.stationmap.bean.ChargeEnumBean
import com.alrebex.sc.stationmap.bean.ChargeFilterBean
import com.alrebex.sc.stationmap.bean.ChargeOperatorBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationDataBean
import com.alrebex.sc.stationmap.bean.ChargeStationDetailBean
import com.alrebex.sc.stationmap.bean.ChargeStationListBean
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import com.alrebex.sc.stationmap.bean.CityListBean
import com.alrebex.sc.stationmap.bean.CommentOrGuideBean
import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean
import com.alrebex.sc.stationmap.bean.CommentTagListBean
import com.alrebex.sc.stationmap.bean.ErrorCorrectionBean
import com.alrebex.sc.stationmap.bean.FacilityDetailBean
import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.stationmap.bean.StationFilterBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.alrebex.sc.stationmap.bean.SubmitCommentRequest
import com.alrebex.sc.stationmap.bean.SubmitErrorCorrectionRequest
import com.alrebex.sc.stationmap.bean.SubmitGuideRequest
import java.io.File

/**
 * As a Kotlin object there is one instance per process, so every field below keeps its value
 * across screens until one of the two destroy methods resets it.
 */
object NearStationManager {
    const val TAG = "NearStationManager"

    /**
     * -1.0 marks a coordinate that has not been set. The query methods compare against exactly
     * -1.0 before they fall back to the saved default location.
     */
    var locationLat = -1.0
        private set

    var locationLng = -1.0
        private set

    private var locationCityName: String? = null

    private var locationCityUuid: String? = null

    /**
     * This is the map screen's search point. It is written by setDestination only when the call
     * does not come from a map drag.
     */
    var destinationLat = -1.0
        private set

    var destinationLng = -1.0
        private set

    private var destinationCityName: String? = null

    private var destinationCityUuid: String? = null

    /**
     * This is the station list's search point. It is kept apart from the map's point so that each
     * screen can show a different city.
     */
    var listDestinationLat = -1.0
        private set

    var listDestinationLng = -1.0
        private set

    private var listDestinationCityName: String? = null

    private var listDestinationCityUuid: String? = null


    /**
     * These are written only when setDestination is called with isFromCityChoose set. They keep
     * the last point picked from the city chooser.
     */
    var lastDestinationLat = -1.0
        private set

    var lastDestinationLng = -1.0
        private set
    private var lastDestinationCityName: String? = null

    private var lastDestinationCityUuid: String? = null


    /**
     * These are the list-side counterparts of the last-chosen map point. They are written only
     * when setListDestination gets isListFromCityChoose.
     */
    var lastListDestinationLat = -1.0
        private set

    var lastListDestinationLng = -1.0
        private set
    private var lastListDestinationCityName: String? = null

    private var lastListDestinationCityUuid: String? = null


    /**
     * This is the point the map was dragged to. queryStationsByLatLng uses it instead of
     * destinationLat/Lng while isMoveMapMoveDestination is true.
     */
    private var mapMoveDestinationLat = -1.0

    private var mapMoveDestinationLng = -1.0

    /**
     * This keeps the last non-empty city name. A call with an empty cityName clears
     * destinationCityName but leaves this value unchanged.
     */
    private var realCityName: String? = null

    private var listRealCityName: String? = null


    /**
     * This decides which coordinate pair the map query sends: the dragged point when true, the
     * chosen destination when false.
     */
    var isMoveMapMoveDestination = false
        private set
    /**
     * These are set to true when a new point arrives and set back to false once a query has been
     * built from it.
     */
    private var isChangeLocation = true
    private var isListChangeLocation = true
    /**
     * These are true when the destination's city name equals the device location's city name. They
     * choose whether the request's user coordinates come from the device location or from the
     * destination.
     */
    private var isCurrentLocationCity = false
    private var isListCurrentLocationCity = false
    private var isFromCityChoose = false
    private var isListFromCityChoose = false

    private var defaultLat = 39.904989
    private var defaultLng = 116.405285
    private var defaultCityName: String = "北京市"
    private var defaultCityUuid: String = ""


    /**
     * These are the fallback values passed to SpUtils.get, used when no location has been saved
     * yet.
     */
    private val beijingLat = 39.904989
    private val beijingLng = 116.405285
    private val beijingCityName: String = "北京市"
    private val beijingCityUuid: String = ""

    /**
     * There is one listener slot per screen. Setting a listener replaces the one before it, and
     * the matching destroy method sets it back to null.
     */
    var onLocationChangeListener: NearStationManager.OnLocationChangeListener? = null
        set

    var onListLocationChangeListener: NearStationManager.OnLocationChangeListener? = null
        set

    fun getLocationCityName(): String = locationCityName ?: ""

    fun getLocationCityUuid(): String = locationCityUuid ?: ""

    fun getDestinationCityName(): String = destinationCityName ?: ""

    fun getDestinationCityUuid(): String = destinationCityUuid ?: ""

    fun getListDestinationCityName(): String = listDestinationCityName ?: ""

    fun getListDestinationCityUuid(): String = listDestinationCityUuid ?: ""

    fun getLastDestinationCityName(): String = lastDestinationCityName ?: ""

    fun getLastDestinationCityUuid(): String = lastDestinationCityUuid ?: ""

    fun getLastListDestinationCityName(): String = lastListDestinationCityName ?: ""

    fun getLastListDestinationCityUuid(): String = lastListDestinationCityUuid ?: ""

    fun getRealCityName(): String = realCityName ?: ""

    fun getListRealCityName(): String = listRealCityName ?: ""

    fun getMoveMapDestinationLat(): Double = mapMoveDestinationLat

    fun getMoveMapDestinationLng(): Double = mapMoveDestinationLng

    /**
     * The map screen's setter. It writes either the destination or the dragged point, always
     * overwrites the city name and uuid, and then notifies onLocationChangeListener synchronously.
     */
    fun setDestination(
        lat: Double,
        lng: Double,
        cityName: String = "",
        cityUuid: String = "",
        isFromCityChoose: Boolean = false,
        isMoveMap: Boolean = false
    ) {
        Logger.debug(
            "NearStationManager",
            "setDestination lat $lat lng $lng cityName $cityName cityUuid $cityUuid isFromCityChoose $isFromCityChoose"
        )
        // A city picked in the chooser is also saved as the last destination and passed to the
        // share-location provider, when that provider exists.
        if (isFromCityChoose) {
            this.lastDestinationLat = lat
            this.lastDestinationLng = lng
            this.lastDestinationCityName = cityName
            this.lastDestinationCityUuid = cityUuid
            ProviderManager.getInstance().stationMapProvider?.setShareLocation(
                lat,
                lng,
                cityName,
                cityUuid
            )
        }
        isMoveMapMoveDestination = isMoveMap
        // A drag changes only mapMoveDestinationLat/Lng, so destinationLat/Lng keep the earlier
        // chosen point for a later clearDestination.
        if (!isMoveMapMoveDestination) {
            destinationLat = lat
            destinationLng = lng
            isChangeLocation = true
        } else {
            mapMoveDestinationLat = lat
            mapMoveDestinationLng = lng
            isChangeLocation = false
        }
        // The city name is stored even when it is empty. queryStationsByLatLng then replaces an
        // empty name with the saved default.
        destinationCityName = cityName
        if (!TextUtils.isEmpty(cityName)) {
            realCityName = cityName
        }
        this.destinationCityUuid = cityUuid
        // This compares against the location city known at this moment. A later setLocation does
        // not recompute it, so setLocation must run first for the flag to be right.
        isCurrentLocationCity = locationCityName == cityName
        this.isFromCityChoose = isFromCityChoose
        // The listener runs after all fields are updated, so getters called from inside it already
        // see the new point.
        onLocationChangeListener?.onLocationChange(
            lat,
            lng,
            cityName,
            cityUuid,
            isFromCityChoose
        )
    }

    /**
     * The list counterpart of setDestination. It has no drag mode, so it always writes
     * listDestinationLat/Lng and notifies onListLocationChangeListener.
     */
    fun setListDestination(
        lat: Double,
        lng: Double,
        cityName: String = "",
        cityUuid: String = "",
        isListFromCityChoose: Boolean = false
    ) {
        Logger.debug(
            "NearStationManager",
            "setListDestination lat $lat lng $lng cityName $cityName cityUuid $cityUuid isListFromCityChoose $isFromCityChoose"
        )
        if (isListFromCityChoose) {
            lastListDestinationLat = lat
            lastListDestinationLng = lng
            lastListDestinationCityName = cityName
            lastListDestinationCityUuid = cityUuid
            ProviderManager.getInstance().stationMapProvider?.setShareLocation(
                lat,
                lng,
                cityName,
                cityUuid
            )
        }
        listDestinationLat = lat
        listDestinationLng = lng
        isListChangeLocation = true
        listDestinationCityName = cityName
        if (!TextUtils.isEmpty(cityName)) {
            listRealCityName = cityName
        }
        this.listDestinationCityUuid = cityUuid
        // Example: if the device location's city is X and the list city is X, the flag becomes
        // true and queryStationList sends the device coordinates as user coordinates.
        isListCurrentLocationCity = locationCityName == cityName
        this.isListFromCityChoose = isListFromCityChoose

        onListLocationChangeListener?.onLocationChange(
            lat,
            lng,
            cityName,
            cityUuid,
            isListFromCityChoose
        )
    }

    /**
     * Resets only the list-side fields, the list listener and the saved filter distance. The
     * device location and the map fields are left as they are.
     */
    fun onDestroy(context: Context) {
        listDestinationLat = -1.0
        listDestinationLng = -1.0
        lastListDestinationLat = -1.0
        lastListDestinationLng = -1.0
        lastListDestinationCityName = null
        listDestinationCityName = null
        listRealCityName = null
        lastListDestinationCityUuid = null
        listDestinationCityUuid = null
        isListChangeLocation = true
        isListFromCityChoose = false
        isListCurrentLocationCity = false
        onListLocationChangeListener = null
        // Saving "-1" makes getFilterDistance return -1F, the same value it gives when nothing has
        // been saved.
        saveFilterDistance(context, "-1", "onDestroy")
    }

    /**
     * Resets the device location, every map-side field, the drag state and the default* fields.
     * The list-side fields are left as they are.
     */
    fun onListDestroy(context: Context) {
        locationLat = -1.0
        locationLng = -1.0
        locationCityName = null
        locationCityUuid = null
        destinationLat = -1.0
        destinationLng = -1.0
        lastDestinationLat = -1.0
        lastDestinationLng = -1.0
        destinationCityName = null
        lastDestinationCityName = null
        realCityName = null
        destinationCityUuid = null
        lastDestinationCityUuid = null
        isChangeLocation = true
        isCurrentLocationCity = false
        isFromCityChoose = false
        onLocationChangeListener = null
        isMoveMapMoveDestination = false
        mapMoveDestinationLat = -1.0
        mapMoveDestinationLng = -1.0
        defaultLat = 39.904989
        defaultLng = 116.405285
        defaultCityName = "北京市"
        defaultCityUuid = ""
    }

    /**
     * Only the flag is cleared here. The dragged coordinates stay until clearMapMoveDestination
     * runs.
     */
    fun setMapMoveDestinationDisable() {
        this.isMoveMapMoveDestination = false
    }

    fun clearMapMoveDestination() {
        mapMoveDestinationLat = -1.0
        mapMoveDestinationLng = -1.0
    }

    /**
     * This changes no listener and no isCurrentLocationCity flag. Those are set only when a
     * destination is set afterwards.
     */
    fun setLocation(lat: Double, lng: Double, cityName: String?, cityUuid: String?) {
        Logger.debug(
            "NearStationManager",
            "setLocation lat $lat lng $lng cityName $cityName cityUuid $cityUuid"
        )
        this.locationLat = lat
        this.locationLng = lng
        this.locationCityName = cityName
        this.locationCityUuid = cityUuid
    }

    /**
     * The distance is kept as a string under key "distance" in the "sc_station_map" store. The
     * from argument is used only in the log.
     */
    fun saveFilterDistance(context: Context, distance: String, from: String) {
        Logger.debug("NearStationManager", "saveFilterDistance $distance@from is $from")
        SpUtils.put(
            context,
            "sc_station_map",
            "distance",
            distance
        )
    }

    /**
     * Stores the four values under the last_location_* keys. The getDefault* methods read them
     * back whenever a query finds a field unset.
     */
    fun saveDefalutLocation(
        context: Context?,
        lat: Double,
        lng: Double,
        cityName: String,
        cityUuid: String
    ) {
        Logger.debug("NearStationManager", "saveDefalutLocationLat $lat@from is $lat")
        SpUtils.put(
            context,
            "sc_station_map",
            "last_location_lat",
            lat.toString()
        )
        SpUtils.put(
            context,
            "sc_station_map",
            "last_location_lng",
            lng.toString()
        )
        SpUtils.put(
            context,
            "sc_station_map",
            "last_location_city_name",
            cityName
        )
        SpUtils.put(
            context,
            "sc_station_map",
            "last_location_city_uuid",
            cityUuid
        )
    }

    // Last saved location, falling back to Beijing when nothing was saved yet
    fun getDefaultLat(context: Context?): Double {
        val lat = SpUtils.get(
            context,
            "sc_station_map",
            "last_location_lat",
            this.beijingLat.toString()
        )
        return lat.toDouble()
    }

    fun getDefaultLng(context: Context?): Double {
        val lng = SpUtils.get(
            context,
            "sc_station_map",
            "last_location_lng",
            this.beijingLng.toString()
        )
        return lng.toDouble()
    }

    fun getDefaultCityName(context: Context?): String {
        val cityName = SpUtils.get(
            context,
            "sc_station_map",
            "last_location_city_name",
            this.beijingCityName
        )
        return cityName
    }

    fun getDefaultCityUuid(context: Context?): String {
        val cityUuid = SpUtils.get(
            context,
            "sc_station_map",
            "last_location_city_uuid",
            this.beijingCityUuid
        )
        return cityUuid
    }

    /**
     * Returns the saved filter distance as a float. A missing or empty value gives -1F.
     */
    fun getFilterDistance(context: Context): Float {
        val distance = SpUtils.get<String?>(context, "sc_station_map", "distance", null)
        // A non-empty string that is not a number makes parseFloat throw. No default is returned
        // in that case.
        val distanceFloat = if (null == distance || distance.isEmpty()) {
            -1F
        } else {
            java.lang.Float.parseFloat(distance)
        }
        Logger.debug("NearStationManager", "getFilterDistance $distanceFloat")
        return distanceFloat
    }

    fun queryCityList(callBack: ResponseCallback<List<CityListBean>>?) {
        HttpClient.request("api/station/queryCityList").enqueue(callBack)
    }

    /**
     * The request body is a map, so the coordinates are sent as numbers next to the station uuid.
     */
    fun queryStationOverview(
        stationUuid: String,
        longitude: Double,
        latitude: Double,
        callBack: SimpleCallBack<ChargeStationDetailBean>?
    ) {
        val params = HashMap<String, Any>()
        params["stationUuid"] = stationUuid
        params["longitude"] = longitude
        params["latitude"] = latitude
        HttpClient.request("api/station/queryStationOverview")
            .setBody(params)
            .enqueue(callBack)
    }

    fun queryStationDevice(
        stationUuid: String,
        currentPage: Int,
        pageSize: Int,
        callBack: SimpleCallBack<ChargeStationPileBean>?
    ) {
        val params = HashMap<String, Any>()
        params["stationUuid"] = stationUuid
        params["pageSize"] = pageSize
        params["currentPage"] = currentPage
        HttpClient.request("api/station/queryDeviceList")
            .setBody(params)
            .enqueue(callBack)
    }

    /**
     * Same as the overload above, with an extra deviceType in the body. Both use the same
     * queryDeviceList endpoint.
     */
    fun queryStationDevice(
        stationUuid: String,
        deviceType: Int,
        currentPage: Int,
        pageSize: Int,
        callBack: SimpleCallBack<ChargeStationPileBean>?
    ) {
        val params = HashMap<String, Any>()
        params["stationUuid"] = stationUuid
        params["deviceType"] = deviceType
        params["pageSize"] = pageSize
        params["currentPage"] = currentPage
        HttpClient.request("api/station/queryDeviceList")
            .setBody(params)
            .enqueue(callBack)
    }

    fun queryPredictTime(stationUuid: String?, callBack: SimpleCallBack<String>?) {
        HttpClient.request("api/station/queryPredictTime")
            .addParam("stationUuid", stationUuid)
            .enqueue(callBack)
    }

    fun collectStation(stationUuid: String?, collectType: Int, callBack: SimpleCallBack<String>?) {
        val params = HashMap<String, Any>()
        // A null uuid is sent as an empty string, because the body map does not accept null
        // values.
        params["stationUuid"] = stationUuid ?: ""
        params["collectType"] = collectType
        HttpClient.request("api/station/collect")
            .setBody(params)
            .enqueue(callBack)
    }

    /**
     * Builds the list screen's paged query. Any list fields that are unset are filled from the
     * saved default location, and those defaults stay in the fields afterwards.
     */
    fun queryStationList(
        context: Context,
        page: Int,
        orderType: Int?,
        pileType: Int?,
        parkFeeType: Int?,
        stationFilterJsonBean: StationFilterJsonBean?,
        callBack: SimpleCallBack<ChargeStationListBean>
    ) {
        val params = HashMap<String, Any>()
        // The page size is fixed at 20, and the caller passes only the page number.
        params["pageSize"] = 20
        params["currentPage"] = page
        // The defaults are written back into the list fields. Later calls, and
        // getCityLat/getCityLng, then see the same point without reading storage again.
        if (listDestinationLat == -1.0) {
            listDestinationLat = getDefaultLat(context)
        }
        if (listDestinationLng == -1.0) {
            listDestinationLng = getDefaultLng(context)
        }
        // The user coordinates come from the device location when the list city is the device's
        // city, and from the list point otherwise. The search centre is always the list point.
        if (isListCurrentLocationCity) {
            if (locationLat == -1.0) {
                locationLat = getDefaultLat(context)
            }
            if (locationLng == -1.0) {
                locationLng = getDefaultLng(context)
            }
            params["userLatitude"] = locationLat
            params["userLongitude"] = locationLng
        } else {
            params["userLatitude"] = listDestinationLat
            params["userLongitude"] = listDestinationLng
        }
        params["latitude"] = listDestinationLat
        params["longitude"] = listDestinationLng
        if (listDestinationCityName.isNullOrEmpty()) {
            listDestinationCityName = getDefaultCityName(context)
        }
        // The !! cannot fail here, because the line before replaces a null or empty name with a
        // non-null default string.
        params["cityName"] = listDestinationCityName!!
        if (listDestinationCityUuid.isNullOrEmpty()) {
            listDestinationCityUuid = getDefaultCityUuid(context)
        }
        params["cityUuid"] = listDestinationCityUuid!!
        // This is marked as used once the location part of the body is built, before the optional
        // filters are added.
        isListChangeLocation = false
        // Each optional filter is sent only when it is non-null, so the server gets no key at all
        // for filters that were not set.
        if (pileType != null) {
            params["pileType"] = pileType
        }
        if (parkFeeType != null) {
            params["parkFeeType"] = parkFeeType
        }
        if (orderType != null) {
            params["orderType"] = orderType
        }
        if (stationFilterJsonBean != null) {
            val filterSubJsonBeanList = stationFilterJsonBean.filterList
            params["filterList"] = filterSubJsonBeanList
        }
        HttpClient.request("api/station/queryStationList").setBody(params)
            .enqueue(callBack)
    }

    /**
     * The user coordinates are the raw device location fields, with no default fallback, so an
     * unset location is sent as -1.0.
     */
    fun queryStationsByRoute(
        distance: Int,
        locatoins: List<LatLng>,
        callBack: SimpleCallBack<ChargeStationDataBean>?
    ) {
        val params = HashMap<String, Any>()
        params["distance"] = distance
        params["locations"] = locatoins
        params["userLongitude"] = locationLng
        params["userLatitude"] = locationLat
        HttpClient.request("api/search/pathPlanning").setBody(params).enqueue(callBack)
    }

    /**
     * Builds the map screen's query. It picks the user coordinates and the centre coordinates
     * separately, and any field it reads while unset is filled from the saved default location.
     */
    fun queryStationsByLatLng(
        context: Context,
        pileType: Int?,
        parkFeeType: Int?,
        facilityType: List<Int>?,
        stationFilterJsonBean: StationFilterJsonBean?,
        callBack: SimpleCallBack<ChargeStationDataBean?>
    ) {
        val params = HashMap<String, Any>()
        // There are three sources for the user coordinates. The device location is used if the
        // destination is in the device's city, otherwise the dragged point while in drag mode,
        // otherwise the chosen destination.
        if (isCurrentLocationCity) {
            if (locationLat == -1.0) {
                locationLat = getDefaultLat(context)
            }
            if (locationLng == -1.0) {
                locationLng = getDefaultLng(context)
            }
            params["userLatitude"] = locationLat
            params["userLongitude"] = locationLng
        } else {
            if (!isMoveMapMoveDestination) {
                if (this.destinationLat == -1.0) {
                    this.destinationLat = getDefaultLat(context)
                }
                if (this.destinationLng == -1.0) {
                    this.destinationLng = getDefaultLng(context)
                }
                params["userLatitude"] = this.destinationLat
                params["userLongitude"] = this.destinationLng
            } else {
                if (this.mapMoveDestinationLat == -1.0) {
                    this.mapMoveDestinationLat = getDefaultLat(context)
                }
                if (this.mapMoveDestinationLng == -1.0) {
                    this.mapMoveDestinationLng = getDefaultLng(context)
                }
                params["userLatitude"] = this.mapMoveDestinationLat
                params["userLongitude"] = this.mapMoveDestinationLng
            }
        }
        // The search centre follows the drag flag and ignores the city comparison. A dragged map
        // in the device's city therefore still uses the device location for the user coordinates
        // and the dragged point for the centre.
        if (!isMoveMapMoveDestination) {
            if (destinationLat == -1.0) {
                destinationLat = getDefaultLat(context)
            }
            if (destinationLng == -1.0) {
                destinationLng = getDefaultLng(context)
            }
            params["latitude"] = destinationLat
            params["longitude"] = destinationLng
        } else {
            if (mapMoveDestinationLat == -1.0) {
                mapMoveDestinationLat = getDefaultLat(context)
            }
            if (mapMoveDestinationLng == -1.0) {
                mapMoveDestinationLng = getDefaultLng(context)
            }
            params["latitude"] = mapMoveDestinationLat
            params["longitude"] = mapMoveDestinationLng
        }
        // The city name and uuid always come from the destination fields, even in drag mode,
        // because setDestination writes them for drags too.
        if (destinationCityName.isNullOrEmpty()) {
            destinationCityName = getDefaultCityName(context)
        }
        params["cityName"] = destinationCityName!!
        if (destinationCityUuid.isNullOrEmpty()) {
            destinationCityUuid = getDefaultCityUuid(context)
        }
        params["cityUuid"] = destinationCityUuid!!
        isChangeLocation = false

        // The search radius is fixed at 10000. It is sent in the same body as the filters.
        params["distance"] = 10000
        if (pileType != null) {
            params["pileType"] = pileType
        }
        if (parkFeeType != null) {
            params["parkFeeType"] = parkFeeType
        }
        // An empty facility list is treated like null and leaves out the key.
        if (facilityType != null && facilityType.isNotEmpty()) {
            params["facilityType"] = facilityType
        }
        if (stationFilterJsonBean != null) {
            val filterSubJsonBeanList = stationFilterJsonBean.filterList
            params["filterList"] = filterSubJsonBeanList
        }
        HttpClient.request("api/station/queryMapStation")
            .setBody(params)
            .enqueue(callBack)
    }

    /**
     * This reads the map destination fields directly, without a default fallback. currentPage is
     * sent as a string, while pageSize is sent as a number.
     */
    fun queryCollectList(page: Int, callBack: SimpleCallBack<ChargeStationListBean>) {
        val params = HashMap<String, Any>()
        params["latitude"] = destinationLat
        params["longitude"] = destinationLng
        params["pageSize"] = 20
        params["currentPage"] = page.toString()
        HttpClient.request("api/station/collectListByPage")
            .setBody(params)
            .enqueue(callBack)
    }

    fun queryOperatorList(callBack: ResponseCallback<MutableList<ChargeOperatorBean>>) {
        HttpClient.request("api/search/queryFilterOperator").enqueue(callBack)
    }

    fun queryFilterList(callBack: SimpleCallBack<List<ChargeFilterBean>>) {
        HttpClient.request("api/station/querySupportingFacilityList").enqueue(callBack)
    }

    fun queryStationPrefer(callBack: ResponseCallback<out List<ChargeEnumBean>?>) {
        HttpClient.request("api/station/prefer").enqueue(callBack)
    }

    /**
     * searchType is sent as a request parameter rather than in a body. Each type returns its own
     * enum list.
     */
    fun queryStationEnumList(searchType: String, callBack: ResponseCallback<out List<ChargeEnumBean>?>) {
        HttpClient.request("api/search/enumType")
            .addParam("searchType", searchType)
            .enqueue(callBack)
    }

    /**
     * This follows the same user/centre choice as the map query but takes the fields as they are.
     * Coordinates that are still unset go out as -1.0.
     */
    fun queryStationRecommend(
        recommendType: List<Int>?,
        callBack: ResponseCallback<out ChargeStationBean?>
    ) {
        val params = HashMap<String, Any>()
        if (isCurrentLocationCity) {
            params["userLatitude"] = locationLat
            params["userLongitude"] = locationLng
        } else {
            params["userLatitude"] = destinationLat
            params["userLongitude"] = destinationLng
        }
        params["latitude"] = destinationLat
        params["longitude"] = destinationLng
        if (recommendType != null && recommendType.isNotEmpty()) {
            params["recommendType"] = recommendType
        }
        HttpClient.request("api/station/recommend")
            .setBody(params).enqueue(callBack)
    }

    fun queryActivityMessage(callBack: SimpleCallBack<List<ActivityMessageBean>>) {
        HttpClient.request("api/advertisingNotice/query").enqueue(callBack)
    }

    /**
     * The integer type is turned into a string parameter, the same way as in
     * queryErrorCorrectionConfig below.
     */
    fun queryStationFilter(type: Int, callBack: SimpleCallBack<List<StationFilterBean>>) {
        HttpClient.request("api/search/stationFilter")
            .addParam("type", type.toString())
            .enqueue(callBack)
    }

    fun queryErrorCorrectionConfig(
        type: Int,
        callBack: SimpleCallBack<List<ErrorCorrectionBean>>
    ) {
        HttpClient.request("api/correctionConfig/query")
            .addParam("type", type.toString()).enqueue(callBack)
    }

    /**
     * The arguments are packed into one request object that is sent as the body. Nullable values
     * are passed on unchanged.
     */
    fun submitErrorCorrection(
        type: Int,
        stationUuid: String?,
        errTypes: List<String>?,
        content: String?,
        imageUrlList: List<String>?,
        callBack: SimpleCallBack<String>?
    ) {
        val errorCorrectionRequest =
            SubmitErrorCorrectionRequest(
                type,
                stationUuid,
                errTypes,
                content,
                imageUrlList
            )
        HttpClient.request("api/correctionConfig/create")
            .setBody(errorCorrectionRequest).enqueue(callBack)
    }

    /**
     * Comments and guides are posted to the same endpoint. This request passes 0 as its first
     * argument, where submitGuide passes 1.
     */
    fun submitComment(
        stationUuid: String?,
        score: String?,
        tagArray: SparseIntArray,
        content: String?,
        imageUrlList: List<String>?,
        callBack: SimpleCallBack<String>?
    ) {
        // Only the values of the sparse array are sent, in ascending key order as SparseIntArray
        // stores them. The keys are dropped. Example: {3→12, 1→7} becomes [7, 12].
        val tagList = ArrayList<Int>()
        val tagSize = tagArray.size()
        for (i in 0 until tagSize) {
            tagList.add(tagArray.valueAt(i))
        }
        val request =
            SubmitCommentRequest(
                0,
                stationUuid,
                content,
                score,
                imageUrlList,
                tagList
            )
        HttpClient.request("api/station/addStationComment")
            .setBody(request).enqueue(callBack)
    }

    /**
     * Uses the same endpoint as submitComment. The request carries 1 as its first argument and has
     * no score or tags.
     */
    fun submitGuide(
        stationUuid: String?,
        content: String?,
        imageUrlList: List<String>?,
        callBack: SimpleCallBack<String>?
    ) {
        val request =
            SubmitGuideRequest(1, stationUuid, content, imageUrlList)
        HttpClient.request("api/station/addStationComment")
            .setBody(request).enqueue(callBack)
    }

    /**
     * Every argument is sent as a string parameter. Type tells comments and guides apart, as the
     * leading argument does on the submit calls.
     */
    fun queryCommentOrGuideList(
        type: Int,
        stationUuid: String,
        currentPage: Int,
        pageSize: Int,
        callBack: SimpleCallBack<CommentOrGuideBean>?
    ) {
        HttpClient.request("api/station/queryStationCommentList")
            .addParam("type", type.toString())
            .addParam("stationUuid", stationUuid)
            .addParam("currentPage", currentPage.toString())
            .addParam("pageSize", pageSize.toString())
            .enqueue(callBack)
    }

    /**
     * Likes are keyed by the uuid of the comment or guide item, not by the station.
     */
    fun addGuideLike(uuid: String, callBack: SimpleCallBack<String>?) {
        HttpClient.request("api/station/addCommentLike")
            .addParam("uuid", uuid)
            .enqueue(callBack)
    }

    fun getCommentTag(callBack: SimpleCallBack<CommentTagListBean>?) {
        HttpClient.request("api/station/getCommentTag")
            .enqueue(callBack)
    }

    fun queryGuideDetail(uuid: String, callBack: SimpleCallBack<CommentOrGuideItemBean>?) {
        HttpClient.request("api/station/queryStationCommentInfo")
            .addParam("uuid", uuid)
            .enqueue(callBack)
    }

    /**
     * Checks the network on the calling thread. Compression and upload then run on an AppExecutors
     * thread, so the callback may be called from a background thread.
     */
    fun batchUploadImage(
        context: Context,
        files: List<File>,
        callBack: SimpleCallBack<List<String>>?
    ) {
        // With no network, the callback gets an error with code -1 and the no-network message, and
        // nothing is queued.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val error = ApiResponseError(Exception(), -1)
            error.setMessage(context.getString(R.string.sc_ui_common_no_net))
            callBack?.onFailure(error)
            return
        }
        // Compressing first is needed because the upload sends the compressed copies, not the
        // caller's files, under the form field "files".
        AppExecutors.getInstance().execute(object : Runnable {
            override fun run() {
                val compressedFiles = compressImage(context, files, callBack)
                HttpClient.request("api/feedback/batchUploadImage")
                    .uploadFiles("files", compressedFiles, null)
                    .enqueue(callBack)
            }
        })
    }

    // Compresses each file into the app's "img" folder; the same source path is compressed only once
    private fun compressImage(
        context: Context,
        uploadFiles: List<File>,
        callBack: SimpleCallBack<List<String>>?
    ): List<File> {
        // The compressed copies go under the app's external files directory, in a folder named
        // "img" that is created when it is missing.
        val storageDir = context.getExternalFilesDir(null)
        val cacheDir = File(storageDir?.absolutePath, "img")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val files = ArrayList<File>()
        // This maps each source absolute path to its compressed copy, so a path listed twice
        // yields the same output file twice in the result.
        val hasCompress = HashMap<String, File>()
        uploadFiles.forEach {
            val path = it.absolutePath
            val haveCompress = hasCompress[path]
            if (haveCompress != null) {
                Logger.debug(TAG, "uploadFiles map is exist")
                files.add(haveCompress)
                return@forEach
            }
            // A file whose decode gives null is skipped with no callback, so the returned list can
            // be shorter than the input.
            var bitmap: Bitmap? = BitmapUtils.decodeFile(path)
            if (bitmap != null) {
                // Each output name is the current time in milliseconds with ".jpg" added.
                val newFile = File(cacheDir.absolutePath + "/" + System.currentTimeMillis() + ".jpg")
                Logger.debug(TAG, "uploadFiles file is $path")
                // 512L * 1024L is 524288, the size limit handed to compressBitmap for each image.
                val isCompress = BitmapUtils.compressBitmap(bitmap, 512L * 1024L, true, newFile)
                Logger.debug(TAG, "uploadFiles compress file is $isCompress")
                if (isCompress) {
                    hasCompress[path] = newFile
                    files.add(newFile)
                } else {
                    // A failed compression reports an error for that file and leaves it out. The
                    // loop then continues with the remaining files.
                    val error = ApiResponseError(Exception(), -1)
                    error.setMessage(context.getString(R.string.sc_station_detail_compress_img_error))
                    callBack?.onFailure(error)
                }
            }
        }
        return files
    }

    fun queryChargeOrder(callBack: SimpleCallBack<AppChargeOrderBean>) {
        HttpClient.request("api/chargeData/getOrderChargingByUnionId").enqueue(callBack)
    }

    /**
     * The page and page size are sent as string parameters. The station key here is spelled
     * stationUUId.
     */
    fun queryOrderCommentList(
        stationUuid: String,
        currentPage: Int,
        pageSize: Int,
        callBack: SimpleCallBack<OrderCommentListBean>?
    ) {
        HttpClient.request("api/orderComment/commitList")
            .addParam("stationUUId", stationUuid)
            .addParam("currentPage", currentPage.toString())
            .addParam("pageSize", pageSize.toString())
            .enqueue(callBack)
    }

    /**
     * The facility type is turned into a string and sent together with the station uuid.
     */
    fun queryFacilityDetail(
        stationUuid: String,
        facilityType: Int,
        callBack: SimpleCallBack<FacilityDetailBean>?
    ) {
        HttpClient.request("api/station/queryFacilityDetail")
            .addParam("stationUuid", stationUuid)
            .addParam("facilityType", facilityType.toString())
            .enqueue(callBack)
    }

    /**
     * Needs at least one of cityCode or cityName to be non-empty.
     */
    fun queryActivityBubble(
        cityCode: String,
        cityName: String,
        callBack: SimpleCallBack<ActivityBubbleBean>?
    ) {
        // When both are empty, the method returns before making a request, and the callback is
        // never called.
        if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(cityName)) {
            return
        }
        HttpClient.request("api/advertisingProgram/getBubbleInformation")
            .addParam("cityCode", cityCode)
            .addParam("cityName", cityName)
            .enqueue(callBack)
    }

    /**
     * Called synchronously from setDestination or setListDestination after that method has stored
     * the new point. isFromCityChoose passes on the flag the setter received.
     */
    interface OnLocationChangeListener {
        fun onLocationChange(
            lat: Double,
            lng: Double,
            cityName: String?,
            cityUuid: String?,
            isFromCityChoose: Boolean
        )
    }

    /**
     * The map's search point is a destination (a point the map was dragged to) rather than a city
     * or the located position.
     */
    fun isDestination(): Boolean = isMoveMapMoveDestination

    /**
     * Leaves destination mode: queries go back to the chosen search point.
     */
    fun clearDestination() {
        // The flag is cleared first and then the dragged coordinates are reset to -1.0. The next
        // map query then falls back to destinationLat/Lng.
        setMapMoveDestinationDisable()
        clearMapMoveDestination()
    }

    // ---- station list (StationListFragment): the list's city, else the saved default location ----

    fun getCityName(context: Context? = null): String =
        if (listDestinationCityName.isNullOrEmpty()) getDefaultCityName(context) else listDestinationCityName!!

    /**
     * These return the list values when set and the saved default otherwise, but unlike
     * queryStationList they do not write the default back into the fields.
     */
    fun getCityUuid(context: Context? = null): String =
        if (listDestinationCityUuid.isNullOrEmpty()) getDefaultCityUuid(context) else listDestinationCityUuid!!

    /**
     * -1.0 is the unset marker, so a list point that is exactly -1.0 counts as unset.
     */
    fun getCityLat(context: Context? = null): Double =
        if (listDestinationLat == -1.0) getDefaultLat(context) else listDestinationLat

    fun getCityLng(context: Context? = null): Double =
        if (listDestinationLng == -1.0) getDefaultLng(context) else listDestinationLng
}
