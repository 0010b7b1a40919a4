/*
 * Lets a view request the car series under a uuid and receive the series list, or an error code
 * and message, all nullable.
 */
package unnamed

import com.alrebex.sc.car.bean.CarSeriesBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface CarSeriesListContract {

    interface View : IBaseView {
        fun querySeriesListSuccess(list: List<CarSeriesBean>?)
        fun querySeriesListFail(code: Int?, errorMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun querySeriesList(uuid: String)
    }
}
