/*
 * MVP contract for adding or editing a car. Add and update each report through their own success
 * and fail callbacks. Update also needs the car's uuid and its isDefault flag.
 */
package com.alrebex.sc.car.contract

import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface UpdateCarInfoContract {

    interface View : IBaseView {
        fun addCarInfoSuccess()
        fun addCarInfoFail(code: Int?, errorMsg: String?)
        fun updateCarInfoSuccess()
        fun updateCarInfoFail(code: Int?, errorMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun addCarInfo(modelUuid: String?, plateNo: String, character: Int)
        abstract fun updateCarInfo(modelUuid: String?, plateNo: String, uuid: String, isDefault: Int, character: Int)
    }
}
