/*
 * Contract of the live charging screen. On entry, start reports the pay type. The charge status is
 * then queried once with type "1" and polled with "2". Stopping only confirms that the command was
 * accepted, so the actual outcome still comes from polling. A charge gift can be looked up by the
 * charge sequence.
 */
package unnamed

import com.alrebex.sc.charge.bean.ChargeCouponBean
import com.alrebex.sc.charge.bean.ChargeInfoBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ChargeInfoContract {

    interface View : IBaseView {
        fun queryChargeInfoSuccess(chargeInfoBean: ChargeInfoBean?)
        fun queryChargeInfoFail(code: Int?, message: String?)

        /**
         * 停止指令已受理，停止结果由轮询得到。
         */
        fun stopChargeSuccess()
        fun stopChargeFail(code: Int?, message: String?)

        /**
         * 0 余额支付，1 支付宝信用支付。
         */
        fun queryBalanceSuccess(payType: Int)
        fun queryChargeGiftSuccess(bean: ChargeCouponBean?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * 进入页面：查支付方式。
         */
        abstract fun start()

        /**
         * @param queryType "1" 进入页面后的首次查询，"2" 之后的轮询
         */
        abstract fun queryChargeInfo(queryType: String, operatorId: String, pileCode: String)
        abstract fun stopCharge(operatorId: String?, pileCode: String?, chargeOrderId: String?)
        abstract fun queryChargeGift(startChargeSeq: String)
    }
}
