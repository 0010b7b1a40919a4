/*
 * Contract of the charging-pile detail screen, which shows the pile's pricing, discount notes and
 * the user's balance, and starts a charge. Starting takes two steps. startCharge only gets the
 * command accepted. After that, the view's pollChargeOrder calls the presenter's pollChargeOrder
 * again until an order id arrives, which ends in startChargeSuccess or startChargeFail.
 * ChargePrice carries the price of the time slot in effect, computed locally from the rules.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.charge.bean.ChargeOrderIdBean
import com.alrebex.sc.charge.bean.PileRulesBean
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ChargePileDetailContract {

    interface View : IBaseView {
        fun queryConsumeRuleSuccess(result: PileRulesBean?)
        fun queryConsumeRuleFail(code: Int?, message: String?)

        /**
         * 电站的电费优惠说明，没有时为空串。
         */
        fun queryDiscountActivitySuccess(tips: String)

        /**
         * Every amount is 0 when the account answer lacks it, and payType is 0 when absent.
         */
        fun queryBalanceSuccess(balance: Float, chaCardBalance: Float, xyzfLimit: Float, payType: Int)

        /**
         * 启动指令已下发（或桩上已有充电）：稍后再查进行中的订单。
         */
        fun pollChargeOrder()

        fun startChargeSuccess(chargeOrderBean: ChargeOrderIdBean?)
        fun startChargeFail(code: Int?, message: String?)
    }

    /**
     * 当前时段的价格：总价、时段、电费、服务费（均已格式化），以及第三方原价（没有时为 0）。
     */
    class ChargePrice(
        val totalPrice: String?,
        val currentTime: String?,
        val elePrice: String,
        val servicePrice: String,
        val evcsFeePrice: Float
    )

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryConsumeRules(operatorId: String, pileCode: String)
        abstract fun queryDiscountActivity(operatorId: String, stationId: String)
        abstract fun queryBalance(operatorId: String, stationId: String)
        abstract fun queryChargeStatus(operatorId: String?, pileCode: String?)
        abstract fun startCharge(operatorId: String?, pileCode: String?, equipBizSeq: String?, qrcode: String?, carNumber: String)
        /**
         * The view calls this again each round until the answer carries an order id. The presenter
         * itself does not wait between rounds.
         */
        abstract fun pollChargeOrder()
        /**
         * Returns null for a null or empty rule list; otherwise picks one rule and formats its
         * prices.
         */
        abstract fun calculateChargePrice(context: Context, policyInfos: List<ChargeRulesBean>?): ChargePrice?
    }
}
