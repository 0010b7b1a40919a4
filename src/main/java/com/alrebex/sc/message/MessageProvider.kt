/*
 * Implements IMessageProvider by forwarding each navigation call to MessageNavigator or
 * MiniProgramNavigator and by creating the special-offer fragment. It keeps the last fragment it
 * created so that later location updates can reach it.
 */
package com.alrebex.sc.message

import android.content.Context
import androidx.fragment.app.Fragment
import unnamed.SpecialOfferFragment
import com.alrebex.sc.ui.moudle.provider.IMessageProvider

class MessageProvider:IMessageProvider {

    private var specialOfferFragment: SpecialOfferFragment? = null

    override fun init(context: Context?) {
    }

    override fun startMessage(context: Context) {
        MessageNavigator.startMessage(context)
    }

    override fun startChargeCardList(context: Context) {
        MessageNavigator.startChargeCardList(context)
    }

    override fun startCoupon(context: Context) {
        MessageNavigator.startCoupon(context)
    }

    override fun startIntegration(context: Context) {
        MessageNavigator.startIntegration(context)

    }

    /**
     * Each call replaces the stored reference, so setLocation only reaches the most recently
     * created fragment.
     */
    override fun createSpecialOfferFragment(context: Context): Fragment {
        specialOfferFragment = SpecialOfferFragment.newInstance()
        return specialOfferFragment!!
    }

    /**
     * Does nothing until createSpecialOfferFragment has been called, and the location is not kept
     * for a fragment created later.
     */
    override fun setLocation(cityName: String?, cityUuid: String?) {
        specialOfferFragment?.setLocation(cityName,cityUuid)
    }

    override fun gotoMiniProgram(miniProgramUserName:String?, miniProgramPath:String?, context: Context?) {
        MiniProgramNavigator.gotoMiniProgram(miniProgramUserName,miniProgramPath,context)
    }
}
