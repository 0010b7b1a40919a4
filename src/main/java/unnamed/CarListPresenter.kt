/*
 * Forwards each car action to CarApi and passes the asynchronous answer to the attached view, with
 * one callback pair per request. No state is kept between calls. The view is read through a safe
 * call, so an answer that arrives while no view is attached is dropped.
 */
package unnamed

import com.alrebex.sc.car.bean.CarInfoBean

class CarListPresenter : CarListContract.Presenter() {

    override fun loadCarList() {
        CarApi.instance.queryCarList(object : HttpCallback<MutableList<CarInfoBean>>() {
            override fun onSuccess(t: MutableList<CarInfoBean>?) {
                mView?.queryCarListSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryCarListFail(code, message)
            }
        })
    }

    override fun deleteCarInfo(uuid: String, isDefault: Int) {
        CarApi.instance.deleteCar(uuid, isDefault, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.deleteCarInfoSuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.deleteCarInfoFail(code, message)
            }
        })
    }

    /**
     * All five arguments go to modifyCar unchanged, and the String the server returns is ignored.
     * Only success or failure reaches the view, reported as an update result.
     */
    override fun setDefaultCar(modelUuid: String?, licensePlate: String, uuid: String, isDefault: Int, type: Int) {
        CarApi.instance.modifyCar(modelUuid, licensePlate, uuid, isDefault, type, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.updateCarInfoSuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.updateCarInfoFail(code, message)
            }
        })
    }
}
