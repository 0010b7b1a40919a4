/*
 * Payment and balance provider contract; startBuyElectricityCard and startRecharge4Present take a
 * nullable item string.
 */
package com.alrebex.sc.ui.moudle.provider

import android.app.Activity
import android.content.Context

interface IMoneyProvider : IBaseProvider {
    /**
     * This is an overload of the Context version below; because consumeBalance comes before
     * requestCode, Kotlin callers must name requestCode to use the 0f default.
     */
    fun startAliPaySign(context: Activity, consumeBalance: Float = 0f, requestCode: Int)
    fun startBalance(context: Context)
    fun startBalanceRecordDetail(context: Context, uuid: String)
    fun startAliPaySign(context: Context, consumeBalance: Float = 0f)
    fun startEarnings(context: Context)
    fun startBuyElectricityCard(context: Context, eCardItem: String?)
    fun startPresentBalanceRecord(context: Context)
    fun startRecharge4Present(context: Context, item: String?)
    fun startReCharge(context: Context)
    fun startRefundRecord(context: Context)

    companion object {
        const val MONEY_PROVIDER = "/money/provider"

    }
}
