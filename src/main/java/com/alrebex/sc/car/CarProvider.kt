/*
 * Car module entry. Each method forwards its arguments unchanged to CarRouter, which opens the car
 * list, parking fee or plate selection page; init does nothing.
 */
package com.alrebex.sc.car

import android.app.Activity
import android.content.Context
import com.alrebex.sc.ui.moudle.provider.ICarProvider
import unnamed.CarRouter

/**
 * 车辆模块对外接口，页面经 CarRouter 打开。
 */
class CarProvider : ICarProvider {

    override fun init(context: Context?) {
    }

    override fun startCarList(context: Context) {
        CarRouter.startCar(context)
    }

    override fun startParkFee(context: Context, name: String, orderId: String) {
        CarRouter.startParkFee(context, name, orderId)
    }

    override fun startSelectCarNum(context: Activity, requestCode: Int) {
        CarRouter.startSelectCarNum(context, requestCode)
    }
}
