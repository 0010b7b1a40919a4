/*
 * Lets a view ask for the models of one car series by its uuid and receive either the model list
 * or the backend's nullable error code and message.
 */
package unnamed

import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface CarModelListContract {

    interface View : IBaseView {
        fun queryBrandModelListSuccess(list: MutableList<CarBrandModelInfoBean>?)
        fun queryBrandModelListFail(code: Int?, msg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryBrandModelList(seriesUuid: String)
    }
}
