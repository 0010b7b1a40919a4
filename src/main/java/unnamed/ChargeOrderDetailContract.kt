/*
 * Contract of the charge-order detail screen. Details are queried by order id together with the
 * page the screen was opened from. A free-parking config is looked up by order number, and a
 * credit repayment is started by charge sequence. Every request has success and failure callbacks
 * except the parking config, which has only a success callback.
 */
package unnamed

import com.alrebex.sc.charge.bean.ChargeOrderDetailBean
import com.alrebex.sc.charge.bean.UserFreeParkConfigBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ChargeOrderDetailContract {

    interface View : IBaseView {
        fun onQueryDetailSuccess(bean: ChargeOrderDetailBean?)
        fun onQueryDetailFail(code: Int?, message: String?)
        fun queryUserFeeParkConfigSuccess(bean: UserFreeParkConfigBean?)
        fun aliCreditRepaySuccess()
        fun aliCreditRepayFailed(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * @param source 打开详情的页面（ChargeOrderDetailActivity.PAGE_FROM_*）
         */
        abstract fun queryOrderDetail(chargeOrderId: String, source: Int)
        abstract fun queryUserFeeParkConfig(orderNo: String)
        abstract fun aliCreditRepay(startChargeSeq: String)
    }
}
