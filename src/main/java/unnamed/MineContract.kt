/*
 * Declares the calls between a view and its presenter: profile, activity info, activity tips and
 * unsettled-order status each have a query and a success callback. Only activity info has a
 * failure callback.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter

interface MineContract {

    interface View : IBaseView {
        fun getProfileSuccess(avatar: String, nickname: String)
        fun queryActivityInfoSuccess(id: String)
        fun queryActivityInfoFail(code: Int?, message: String?)
        fun queryActivityTipsSuccess(chargeTips: String, inviteTips: String)

        /**
         * status 1: an order is waiting to be settled.
         */
        fun queryUnsettleOrderSuccess(status: Int)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getProfile()
        abstract fun queryActivityInfo()
        abstract fun queryActivityTips()
        abstract fun queryUnsettleOrder()
    }
}
