/*
 * Serves the pile detail screen through ChargeApi plus a local price calculation. Rules, discount
 * notes and balance are independent lookups. Starting a charge is a chain: startCharge shows the
 * loading indicator, a successful command hands over to the view's pollChargeOrder, and
 * pollChargeOrder keeps going back to the view until an order id arrives. The indicator is hidden
 * only at that point or on an error. queryChargeStatus joins the same chain when the pile already
 * has a starting or running order.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.charge.bean.AccountBean
import com.alrebex.sc.charge.bean.ChargeInfoBean
import com.alrebex.sc.charge.bean.ChargeOrderIdBean
import com.alrebex.sc.charge.bean.PileRulesBean
import com.alrebex.sc.charge.bean.StartChargeBean
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChargePileDetailPresenter : ChargePileDetailContract.Presenter() {

    override fun queryConsumeRules(operatorId: String, pileCode: String) {
        ChargeApi.queryPileRules(operatorId, pileCode, object : HttpCallback<PileRulesBean?>() {
            override fun onSuccess(t: PileRulesBean?) {
                mView?.queryConsumeRuleSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryConsumeRuleFail(code, message)
            }
        })
    }

    override fun queryDiscountActivity(operatorId: String, stationId: String) {
        ChargeApi.queryElecFeeRules(operatorId, stationId, object : HttpCallback<List<String>>() {
            override fun onSuccess(t: List<String>?) {
                // Empty notes are dropped and the rest are joined one per line, so ["A", "", "B"]
                // becomes "A\nB". A missing list gives an empty string.
                mView?.queryDiscountActivitySuccess(t?.filter { it.isNotEmpty() }?.joinToString("\n") ?: "")
            }

            // 优惠说明可有可无，失败时不提示
            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun queryBalance(operatorId: String, stationId: String) {
        ChargeApi.queryAccount(operatorId, stationId, object : HttpCallback<AccountBean>() {
            override fun onSuccess(t: AccountBean?) {
                // A missing answer tells the view nothing. Otherwise each absent amount becomes 0F
                // and an absent payType becomes 0.
                t ?: return
                mView?.queryBalanceSuccess(t.balance ?: 0F, t.chaCardBalance ?: 0F, t.xyzfLimit ?: 0F, t.payType ?: 0)
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    /**
     * 回到页面时查桩的充电状态：桩上已有启动中或充电中的订单时，转去查订单（随后进入充电信息页）。
     */
    override fun queryChargeStatus(operatorId: String?, pileCode: String?) {
        // Type "1" is the first-query kind of status query. Only succStat 0 with a sequence status
        // of 1 or 2 leads on; any other answer is ignored.
        ChargeApi.queryChargeStatus("1", operatorId, pileCode, object : HttpCallback<ChargeInfoBean?>() {
            override fun onSuccess(t: ChargeInfoBean?) {
                val stat = t?.startChargeSeqStat
                if (t?.succStat == 0 && (stat == 1 || stat == 2)) {
                    mView?.pollChargeOrder()
                }
            }

            // 桩上没有订单时服务端答失败，不用提示
            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun startCharge(operatorId: String?, pileCode: String?, equipBizSeq: String?, qrcode: String?, carNumber: String) {
        // The indicator stays up through all polling rounds. It is hidden only by a failure here
        // or by pollChargeOrder's final answer.
        mView?.showLoading()
        ChargeApi.startCharge(operatorId, pileCode, equipBizSeq, qrcode, carNumber, object : HttpCallback<StartChargeBean?>() {
            override fun onSuccess(t: StartChargeBean?) {
                // 启动指令已受理，订单号由轮询取得
                mView?.pollChargeOrder()
            }

            // A refused command ends the chain here, so the indicator shown at the start is
            // hidden.
            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.startChargeFail(code, message)
            }
        })
    }

    /**
     * 查进行中的订单：还没有订单号时再等一轮。
     */
    override fun pollChargeOrder() {
        ChargeApi.queryChargingOrderId(object : HttpCallback<ChargeOrderIdBean>() {
            override fun onSuccess(t: ChargeOrderIdBean?) {
                // A null answer, or a null or empty id, counts as not ready yet, and the view is
                // asked to poll again. For example, "" repeats the round and "123" ends it.
                if (t?.chargeOrderId.isNullOrEmpty()) {
                    mView?.pollChargeOrder()
                } else {
                    mView?.hideLoading()
                    mView?.startChargeSuccess(t)
                }
            }

            // Any error stops polling and is reported as a failed start.
            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.startChargeFail(code, message)
            }
        })
    }

    /**
     * 取生效的时段（effectFlag == 1；没有标记时按当前时刻落在哪个时段，再不行取第一个）。
     */
    override fun calculateChargePrice(context: Context, policyInfos: List<ChargeRulesBean>?): ChargePileDetailContract.ChargePrice? {
        if (policyInfos.isNullOrEmpty()) return null
        // Zero-padded 24-hour "HH:mm" strings compare in time order as plain text, which the slot
        // match below relies on.
        val now = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date())
        // There are three tiers: the rule flagged 1, else the rule whose [start, end) holds now,
        // else the first rule. At "14:30", a rule 12:00-18:00 matches because "12:00" <= "14:30" <
        // "18:00". A missing start reads as "" and never blocks a match, while a missing end reads
        // as "" and never matches.
        val rule = policyInfos.firstOrNull { it.effectFlag == 1 }
            ?: policyInfos.firstOrNull { (it.startTime ?: "") <= now && now < (it.endTime ?: "") }
            ?: policyInfos[0]
        // The total shown is the rule's unitPrice as given, not a sum of the electricity and
        // service prices.
        val total = rule.unitPrice
        // A missing bound stays empty in the slot text, so a rule without times shows "-". A null
        // feePrice becomes 0F.
        return ChargePileDetailContract.ChargePrice(
            MoneyFormatter.formatPrice(total),
            "${rule.startTime ?: ""}-${rule.endTime ?: ""}",
            MoneyFormatter.formatPrice(rule.hdElecPrice),
            MoneyFormatter.formatPrice(rule.hdServicePrice),
            rule.feePrice ?: 0F
        )
    }
}
