/*
 * MVP contract for the parking fee page. The presenter loads the user's cars and submits a charge
 * order with a plate. On success the view gets the plate and the station phone back.
 */
package com.alrebex.sc.car.contract

import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface ParkFeeContract {

    interface View : IBaseView {
        fun queryCarListSuccess(list: List<CarInfoBean>?)
        fun submitSuccess(plateNumber: String, phone: String)
        fun submitError(code: Int?, errorMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryCarList()
        abstract fun submit(chargeOrderId: String, carNum: String)
    }
}
