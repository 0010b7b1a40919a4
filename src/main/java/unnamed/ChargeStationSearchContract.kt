/*
 * Declares the view and presenter pair for the combined station and destination search. The
 * presenter takes a map POI searcher, coordinates and the typed text. The view gets one success
 * callback carrying that text, the city searched in and a nullable bean that can hold both
 * results.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.content.Context
import com.baidu.mapapi.search.poi.PoiSearch
import com.alrebex.sc.stationsearch.bean.StationSearchBean

/**
 * 充电站搜索功能-interface
 */
interface ChargeStationSearchContract {

    interface View : IBaseView {

        /**
         * 查询('电桩'+'目的地')结果成功
         */
        fun queryStationSearchResultSuccess(context: Context, input: String, city: String, stationSearchBean: StationSearchBean?)

    }

    abstract class Presenter : BasePresenter<View>() {

        /**
         * 查询('电桩'+'目的地')
         */
        abstract fun queryStationSearchResult(context: Context,
                                              poiSearch: PoiSearch?,
                                              latitude: Double,
                                              longitude: Double,
                                              input: String)

    }

}
