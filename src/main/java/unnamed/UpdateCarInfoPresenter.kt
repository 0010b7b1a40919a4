/*
 * Adds or edits a car through CarApi. It shows the loading state first and, on either outcome,
 * hides it before telling the view whether that call succeeded or failed with the code and
 * message.
 */
package unnamed

import com.alrebex.sc.car.contract.UpdateCarInfoContract

class UpdateCarInfoPresenter : UpdateCarInfoContract.Presenter() {

    override fun addCarInfo(modelUuid: String?, plateNo: String, character: Int) {
        mView?.showLoading()
        CarApi.instance.addCar(modelUuid, plateNo, character, object : HttpCallback<String>() {
            // The String body returned on success is ignored; the view only hears that the add
            // succeeded.
            override fun onSuccess(t: String?) {
                mView?.apply {
                    hideLoading()
                    addCarInfoSuccess()
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    addCarInfoFail(code, message)
                }
            }
        })
    }

    /**
     * Unlike addCarInfo, this also passes the car's uuid and isDefault flag to modifyCar.
     */
    override fun updateCarInfo(modelUuid: String?, plateNo: String, uuid: String, isDefault: Int, character: Int) {
        mView?.showLoading()
        CarApi.instance.modifyCar(modelUuid, plateNo, uuid, isDefault, character, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.apply {
                    hideLoading()
                    updateCarInfoSuccess()
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    updateCarInfoFail(code, message)
                }
            }
        })
    }
}
