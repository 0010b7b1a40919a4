/*
 * Contract through which other modules open the charge module's pages by CHARGE_PROVIDER: scan to
 * charge, a running order's charging page and the order list.
 */
package com.alrebex.sc.ui.moudle.provider

import android.content.Context

interface IChargeProvider : IBaseProvider {
    /**
     * 扫码充电：打开查桩页（扫码 / 输入桩号）。
     */
    fun startScan(context: Context)

    /**
     * 回到进行中订单的充电信息页。
     */
    fun startCharging(context: Context, operatorId: String, pileCode: String, chargeOrderId: String)

    fun startChargeOrderList(context: Context)

    companion object {
        // ARouter path used to obtain the charge provider.
        const val CHARGE_PROVIDER = "/charge/provider"
    }
}
