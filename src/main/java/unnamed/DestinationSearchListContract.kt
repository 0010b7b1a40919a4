/*
 * Declares the view and presenter pair for the destination-only list. The presenter pages a POI
 * search by input, city and currentPage. The view receives the raw, possibly null PoiResult.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch

/**
 * 目的地搜索列表功能-interface
 */
interface DestinationSearchListContract {

    interface View : IBaseView {

        /**
         * 查询('目的地')结果成功
         */
        fun queryDestinationSearchSuccess(poiResult: PoiResult?)

    }

    abstract class Presenter : BasePresenter<View>() {

        /**
         * 查询('目的地')
         */
        abstract fun queryDestinationSearch(poiSearch: PoiSearch?,
                                            input: String?,
                                            city: String?,
                                            currentPage: Int)

    }

}
