/*
 * Message module provider contract that mixes screen launches, a location setter with nullable
 * arguments, a mini-program jump whose arguments may all be null, and a factory that must return a
 * non-null Fragment.
 */
package com.alrebex.sc.ui.moudle.provider

import android.content.Context
import androidx.fragment.app.Fragment

interface IMessageProvider : IBaseProvider {
    fun startMessage(context: Context)
    fun setLocation(cityName: String?, cityUuid: String?)
    fun gotoMiniProgram(miniProgramUserName:String?,miniProgramPath: String?, context: Context?)
    fun startChargeCardList(context: Context)
    fun startCoupon(context: Context)
    fun startIntegration(context: Context)
    fun createSpecialOfferFragment(context: Context): Fragment

    companion object {
        const val MESSAGE_PROVIDER = "/message/provider"

    }
}
