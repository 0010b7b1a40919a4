/*
 * Declares the MVP contract for the nearby-stations map screen. Presenter is a BasePresenter typed
 * to this View. Presenter declares abstract requests: stations by position, smart-sorted stations,
 * activity messages, activity bubbles, collecting a station and querying its collect state. View
 * declares the success and failure callbacks with matching names and payloads.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.content.Context
import com.alrebex.sc.stationmap.bean.ActivityBubbleBean
import com.alrebex.sc.stationmap.bean.ActivityMessageBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationDataBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean
import com.alrebex.sc.stationmap.dialog.NearBottomSheetView

interface NearStationsContract {

    /**
     * Source retention means this marker is dropped at compile time and can only tag fields and
     * parameters; it does not itself restrict which Int values are allowed.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class QueryStationsType

    interface View : IBaseView {

        fun queryStationsSuccess(
            data: ChargeStationDataBean?,
            changeZoomLevel: Boolean,
            list: List<NearBottomSheetView>
        )

        fun queryStationsFail(
            code: String?,
            message: String?,
            type: Int,
            changeZoomLevel: Boolean
        )


        fun queryActivityMessageSuccess(list: List<ActivityMessageBean>?)

        fun queryActivityBubbleSuccess(bean: ActivityBubbleBean?)

        fun onCollectStationSuccess(station: ChargeStationBean?)

        fun onQueryCollectCallback(station: ChargeStationBean?)

        fun queryStationSmartSuccess(data: ChargeStationBean?)
        fun queryStationSmartFail(code: String?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {

        /**
         * When called through the Presenter type, changeZoomLevel defaults to true. The four
         * filter arguments have no defaults and must be passed, even as null.
         */
        abstract fun queryStationsByLatLng(
            context: Context,
            changeZoomLevel: Boolean = true,
            pileType: Int ?,
            parkFeeType: Int?,
            facilityType: List<Int>?,
            stationFilterJsonBean: StationFilterJsonBean?
        )

        abstract fun queryActivityMessage()
        abstract fun queryActivityBubble(cityCode: String, cityName: String)
        abstract fun collectStation(context: Context, station: ChargeStationBean?)
        abstract fun queryStationCollect(station: ChargeStationBean?)
        abstract fun queryStationsSmart(context: Context, sortList: List<Int>?)
    }

    /**
     * The three codes are distinct Ints, and their order does not follow declaration order: city
     * is 1, country is 2, province is 3.
     */
    companion object {
        const val QUERY_4_PROVINCE = 3
        const val QUERY_4_CITY = 1
        const val QUERY_4_COUNTRY = 2
    }
}
