/*
 * Combines two searches for the same text. The station-match request runs first, and whether it
 * succeeds or fails, a POI search in the destination city follows. The view then gets one callback
 * with a bean holding whatever was found. The loading indicator shown at the start is hidden right
 * before that callback. If no city is known, the POI search is skipped and the bean carries only
 * the station part.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.alrebex.sc.stationsearch.bean.StationMatchBean
import com.alrebex.sc.stationsearch.bean.StationSearchBean

/**
 * 充电站搜索功能 - 【调用充电桩接口 + 调用百度地图接口】
 */
class ChargeStationSearchPresenter : ChargeStationSearchContract.Presenter() {

    /**
     * 查询('电桩'+'目的地')
     */
    override fun queryStationSearchResult(context: Context,
                                          poiSearch: PoiSearch?,
                                          latitude: Double,
                                          longitude: Double,
                                          input: String) {
        mView?.showLoading()

        ChargeStationSearchManager.queryStationMatch(latitude, longitude, input, object : HttpCallback<StationMatchBean>() {

            override fun onSuccess(destinationEntity: StationMatchBean?) {
                // 查询'电桩'结果成功-单独执行'目的地'查询
                val stationSearchBean = StationSearchBean()
                stationSearchBean.setStationBean(destinationEntity)
                searchDestination4Baidu(context, poiSearch, input, stationSearchBean)
            }

            // On failure the bean gets no station data, so the view may receive destination
            // results alone.
            override fun onError(errorCode: Int?, errorMsg: String?) {
                // 查询'电桩'结果失败-单独执行'目的地'查询
                val stationSearchBean = StationSearchBean()
                searchDestination4Baidu(context, poiSearch, input, stationSearchBean)
            }

        })
    }

    /**
     * 查询当前城市,并在百度地图api中搜索'目的地'
     */
    private fun searchDestination4Baidu(context: Context,
                                        poiSearch: PoiSearch?,
                                        queryText: String,
                                        stationSearchBean: StationSearchBean) {

        val poiCitySearchOption = PoiCitySearchOption()

        val city = ProviderManager.getInstance().stationMapProvider?.getDestinationCity(context)
        // A null or empty city skips the map search, and the view is then given an empty string as
        // the city.
        if (!TextUtils.isEmpty(city)) {
            // The listener is set before searchInCity so that the result reaches this call's bean
            // and text. Only onGetPoiResult does anything.
            poiSearch?.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {

                override fun onGetPoiDetailResult(result: PoiDetailResult?) {
                }

                override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
                }

                override fun onGetPoiResult(poiResult: PoiResult?) {
                    mView?.run {
                        hideLoading()
                        stationSearchBean.setDestinationBean(poiResult)
                        // city cannot be empty here; the elvis only satisfies its nullable type.
                        queryStationSearchResultSuccess(context, queryText, city ?: "", stationSearchBean)
                    }
                }

                override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
                }

            })
            poiCitySearchOption.city(city)
            poiCitySearchOption.keyword(queryText)
            // Requests the first page of five results. cityLimit(false) also lets matches outside
            // the city through.
            poiCitySearchOption.pageCapacity(5)
            poiCitySearchOption.pageNum(0)
            poiCitySearchOption.cityLimit(false)
            poiSearch?.searchInCity(poiCitySearchOption)
        } else {
            mView?.run {
                hideLoading()
                queryStationSearchResultSuccess(context, queryText, city ?: "", stationSearchBean)
            }
        }
    }

}
