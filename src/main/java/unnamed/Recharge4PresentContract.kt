/*
 * Contract for a recharge screen: the presenter creates a payment order, and the view receives
 * success, failure, cancel, unsupported-way and order-failure callbacks keyed by payWay.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.app.Activity

interface Recharge4PresentContract {

    abstract class Presenter : BasePresenter<View>() {

        abstract fun createOrder(context : Activity, uuid : String, payWay : Int, activityUuid : String)

    }

    interface View :IBaseView{
        fun onPaySuccess(payWay : Int?)

        fun onPayFailure(payWay : Int?, errCode : Int)

        fun onPayCancel(payWay : Int?)

        fun onPayWayNonSupport(payWay : Int?)

        fun createOrderFailure(code : Int?, msg : String?)
    }

}
