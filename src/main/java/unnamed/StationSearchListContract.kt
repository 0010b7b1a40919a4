/*
 * Pairs the search-list view and presenter. The presenter takes the position, the typed text, a
 * match type and the caller's page size and number. The view gets the result bean, the page shown
 * and a next-page flag, or the error.
 */
package unnamed

import com.alrebex.sc.stationsearch.bean.ChargeStationListBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 充电站搜索结果列表（api/search/station），分页。
 */
interface StationSearchListContract {

    interface View : IBaseView {
        fun queryStationSearchSuccess(result: ChargeStationListBean?, currentPage: Int, hasMore: Boolean)

        fun queryStationResultFail(code: Int?, msg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryStationSearch(latitude: Double, longitude: Double, input: String, matchType: Int,
                                        pageSize: Int, currentPage: Int)
    }
}
