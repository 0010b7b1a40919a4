/*
 * Presenter of the map home page. Each request gets an anonymous callback, and the callback
 * forwards the result to `mView` when the answer arrives. If `mView` is null at that moment, the
 * answer is dropped. The station query also builds a `NearBottomSheetView` card per station before
 * calling the view. `collectStation` and `queryStationCollect` write the collect flag into the
 * `ChargeStationBean` they were given, so every holder of that bean sees the new value.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.stationmap.StationMapApi
import com.alrebex.sc.stationmap.bean.ActivityBubbleBean
import com.alrebex.sc.stationmap.bean.ActivityMessageBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationDataBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.alrebex.sc.stationmap.dialog.NearBottomSheetView

/**
 * 地图首页：附近站点、系统公告、活动气泡、收藏和智能推荐，都经 NearStationManager 发出
 */
class NearStationsPresenter : NearStationsContract.Presenter() {

    /**
     * The found stations come back with one bottom-sheet card per station, in the same order.
     */
    override fun queryStationsByLatLng(
        context: Context,
        changeZoomLevel: Boolean,
        pileType: Int?,
        parkFeeType: Int?,
        facilityType: List<Int>?,
        stationFilterJsonBean: StationFilterJsonBean?
    ) {
        // The filters go to the manager unchanged. `changeZoomLevel` is never sent; it is only
        // handed back to the view with the answer.
        NearStationManager.queryStationsByLatLng(context, pileType, parkFeeType, facilityType, stationFilterJsonBean,
            object : HttpCallback<ChargeStationDataBean?>() {
                override fun onSuccess(data: ChargeStationDataBean?) {
                    // A null answer or null station list gives an empty card list. `data` itself
                    // is still passed on, even when null, so the view must handle a null result.
                    val cards = data?.stations?.map { station ->
                        NearBottomSheetView(context).apply {
                            setNearInfo(station)
                            // `refreshView` runs after `setNearInfo`, so the card is drawn with
                            // its station already set.
                            refreshView()
                        }
                    } ?: emptyList()
                    mView?.queryStationsSuccess(data, changeZoomLevel, cards)
                }

                override fun onError(code: Int?, message: String?) {
                    // The numeric code is passed as a string (null stays null). `QUERY_4_CITY` is
                    // always the query type reported for this failure.
                    mView?.queryStationsFail(code?.toString(), message, NearStationsContract.QUERY_4_CITY, changeZoomLevel)
                }
            })
    }

    override fun queryActivityMessage() {
        NearStationManager.queryActivityMessage(object : HttpCallback<List<ActivityMessageBean>>() {
            override fun onSuccess(data: List<ActivityMessageBean>?) {
                mView?.queryActivityMessageSuccess(data)
            }

            // No notice could be had: the notice bar is hidden.
            override fun onError(code: Int?, message: String?) {
                mView?.queryActivityMessageSuccess(null)
            }
        })
    }

    override fun queryActivityBubble(cityCode: String, cityName: String) {
        NearStationManager.queryActivityBubble(cityCode, cityName, object : HttpCallback<ActivityBubbleBean>() {
            override fun onSuccess(data: ActivityBubbleBean?) {
                mView?.queryActivityBubbleSuccess(data)
            }

            // A failed bubble query calls no view method.
            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    /**
     * A collected station (isCollect 1) is un-collected (collectType 2), any other is collected
     * (collectType 1); the station's flag follows once the backend took it.
     */
    override fun collectStation(context: Context, station: ChargeStationBean?) {
        val target = station ?: return
        // `collect` is decided once, before the request. For example, `isCollect` 1 sends type 2
        // (un-collect), while `isCollect` 0 or null sends type 1.
        val collect = target.isCollect != 1
        NearStationManager.collectStation(target.stationUuid, if (collect) 1 else 2, object : HttpCallback<String>() {
            override fun onSuccess(data: String?) {
                // The new flag depends only on `collect`, so it is the opposite of the state the
                // station had when the request was made. The answer string is not read.
                target.isCollect = if (collect) 1 else 0
                mView?.onCollectStationSuccess(target)
            }

            override fun onError(code: Int?, message: String?) {
                // On failure only the backend message is toasted, using the application context.
                // The bean keeps its flag and the view is not called.
                Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun queryStationCollect(station: ChargeStationBean?) {
        val target = station ?: return
        // This query goes to `HttpManager` directly rather than through `NearStationManager`, with
        // the station uuid as its only parameter.
        HttpManager.request(StationMapApi.QUERY_STATION_COLLECT_STATUS)
            .addParam("stationUuid", target.stationUuid)
            .enqueue(object : HttpCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    // A null answer counts as not collected (0). The bean is changed in place
                    // before the view is told.
                    target.isCollect = data ?: 0
                    mView?.onQueryCollectCallback(target)
                }

                // A failed status query leaves the bean's flag as it was and calls no view method.
                override fun onError(code: Int?, message: String?) {
                }
            })
    }

    override fun queryStationsSmart(context: Context, sortList: List<Int>?) {
        // `sortList` goes to the recommendation request unchanged. A null station is still passed
        // to `queryStationSmartSuccess`.
        NearStationManager.queryStationRecommend(sortList, object : HttpCallback<ChargeStationBean>() {
            override fun onSuccess(data: ChargeStationBean?) {
                mView?.queryStationSmartSuccess(data)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryStationSmartFail(code?.toString(), message)
            }
        })
    }
}
