/*
 * Pairs each car-list action of the presenter with a success and a failure callback on the view:
 * loading the list, deleting a car, and updating one. setDefaultCar reports through the update
 * callbacks. Failures carry the backend's nullable code and message.
 */
package unnamed

import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface CarListContract {

    interface View : IBaseView {
        fun queryCarListSuccess(list: MutableList<CarInfoBean>?)
        fun queryCarListFail(code: Int?, msg: String?)
        fun deleteCarInfoSuccess()
        fun deleteCarInfoFail(code: Int?, msg: String?)
        fun updateCarInfoSuccess()
        fun updateCarInfoFail(code: Int?, msg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadCarList()
        abstract fun deleteCarInfo(uuid: String, isDefault: Int)
        abstract fun setDefaultCar(modelUuid: String?, licensePlate: String, uuid: String, isDefault: Int, type: Int)
    }
}
