/*
 * Pairs a presenter that creates an order from an Activity, uuid, payWay and activityUuid with a
 * view that receives the order failure and each payment outcome for that payWay.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import android.app.Activity

interface BuyElectricityCardContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun createOrder(
            context: Activity,
            uuid: String,
            payWay: Int,
            activityUuid: String
        )
    }

    interface View : IBaseView {
        fun createOrderFailure(code: Int?, msg: String?)

        fun onPayWayNonSupport(payWay: Int?)

        fun onPaySuccess(payWay: Int?)

        fun onPayCancel(payWay: Int?)

        fun onPayFailure(payWay: Int?, errCode: Int)
    }
}
