/*
 * Pairs the pile-list view and presenter. The presenter asks for one page per device type, and the
 * view gets the bean, the page shown and a next-page flag, or the error.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface StationPileListContract {

    interface View : IBaseView {
        fun queryPileListSuccess(bean: ChargeStationPileBean?, currentPage: Int, hasMore: Boolean)
        fun queryPileListError(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * deviceType 1 直流，2 交流，3 交流快充
         */
        abstract fun queryPileList(stationUuid: String, deviceType: Int, page: Int)
    }
}
