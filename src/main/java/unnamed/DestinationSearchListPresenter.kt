/*
 * Runs a keyword POI search in a city with the map SDK and passes the page result to the view.
 * Each call installs a new listener on the given PoiSearch before searching, so the latest call's
 * listener receives the result. Only the POI-list result is handled; detail and indoor results are
 * ignored.
 */
package unnamed

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch

/**
 * 目的地分页：在城市里按关键字搜地图 POI，一页 20 条。
 */
class DestinationSearchListPresenter : DestinationSearchListContract.Presenter() {

    override fun queryDestinationSearch(poiSearch: PoiSearch?, input: String?, city: String?, currentPage: Int) {
        mView?.showLoading()
        poiSearch?.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: PoiResult?) {
                mView?.hideLoading()
                mView?.queryDestinationSearchSuccess(poiResult)
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
            }
        })
        // A null city or keyword becomes an empty string. With city limiting off, results are not
        // restricted to the named city.
        poiSearch?.searchInCity(PoiCitySearchOption().city(city ?: "").keyword(input ?: "")
            .pageCapacity(20).pageNum(currentPage).cityLimit(false))
    }
}
