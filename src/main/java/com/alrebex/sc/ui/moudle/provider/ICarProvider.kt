/*
 * Car feature provider contract; only startSelectCarNum takes an Activity and a request code, so
 * its caller can get a result back.
 */
package com.alrebex.sc.ui.moudle.provider

import android.app.Activity
import android.content.Context

interface ICarProvider : IBaseProvider {
    fun startCarList(context: Context)

    fun startParkFee(context: Context, name: String, orderId: String)

    fun startSelectCarNum(context: Activity, requestCode: Int)

    companion object {
        const val CAR_PROVIDER = "/car/provider"
    }
}
