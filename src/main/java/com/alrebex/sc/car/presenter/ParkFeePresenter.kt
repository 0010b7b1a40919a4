/*
 * Presenter for the parking fee page. It calls CarApi and passes each result to the attached view,
 * if one is still attached.
 */
package com.alrebex.sc.car.presenter

import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.car.contract.ParkFeeContract
import unnamed.CarApi

class ParkFeePresenter : ParkFeeContract.Presenter() {

    /**
     * 我的车牌；查询失败时这一栏不显示。
     */
    override fun queryCarList() {
        CarApi.instance.queryCarList(object : HttpCallback<MutableList<CarInfoBean>>() {
            override fun onSuccess(t: MutableList<CarInfoBean>?) {
                mView?.queryCarListSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                // The failure is reported through the success callback with null, so the page
                // needs no separate error path for the list.
                mView?.queryCarListSuccess(null)
            }
        })
    }

    override fun submit(chargeOrderId: String, carNum: String) {
        // Loading is shown before the request and hidden on both outcomes. mView?. skips all of it
        // if the view has detached in the meantime.
        mView?.showLoading()
        CarApi.instance.applyParkFee(chargeOrderId, carNum, object : HttpCallback<CarApi.ApplyParkFeeResult>() {
            override fun onSuccess(t: CarApi.ApplyParkFeeResult?) {
                mView?.apply {
                    hideLoading()
                    // Echoes the submitted plate back. A missing result or phone gives an empty
                    // phone string.
                    submitSuccess(carNum, t?.stationPhone ?: "")
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    submitError(code, message)
                }
            }
        })
    }
}
