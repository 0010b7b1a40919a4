/*
 * Drives the live charging screen through ChargeApi. start reads the account's pay type, and
 * queryChargeInfo serves both the first query and each poll. stopCharge sends the stop command
 * behind a loading indicator, and queryChargeGift looks up a gift for the charge sequence. No
 * state is held; each answer goes straight to the attached view, and failures of the account and
 * gift lookups are dropped.
 */
package unnamed

import com.alrebex.sc.charge.bean.AccountBean
import com.alrebex.sc.charge.bean.ChargeCouponBean
import com.alrebex.sc.charge.bean.ChargeInfoBean
import com.alrebex.sc.charge.bean.StopChargeBean

class ChargeInfoPresenter : ChargeInfoContract.Presenter() {

    override fun start() {
        ChargeApi.queryAccount("", "", object : HttpCallback<AccountBean>() {
            override fun onSuccess(t: AccountBean?) {
                // A missing answer or pay type reports 0, the balance payment.
                mView?.queryBalanceSuccess(t?.payType ?: 0)
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun queryChargeInfo(queryType: String, operatorId: String, pileCode: String) {
        // Shows no loading indicator. The call is repeated for each poll, and every result,
        // success or failure, goes to the view.
        ChargeApi.queryChargeStatus(queryType, operatorId, pileCode, object : HttpCallback<ChargeInfoBean?>() {
            override fun onSuccess(t: ChargeInfoBean?) {
                mView?.queryChargeInfoSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryChargeInfoFail(code, message)
            }
        })
    }

    override fun stopCharge(operatorId: String?, pileCode: String?, chargeOrderId: String?) {
        mView?.showLoading()
        // The indicator shown before the request is hidden on both paths. The StopChargeBean in
        // the answer is not passed on.
        ChargeApi.stopCharge(operatorId, pileCode, chargeOrderId, object : HttpCallback<StopChargeBean?>() {
            override fun onSuccess(t: StopChargeBean?) {
                mView?.hideLoading()
                mView?.stopChargeSuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.stopChargeFail(code, message)
            }
        })
    }

    override fun queryChargeGift(startChargeSeq: String) {
        ChargeApi.queryChargeGift(startChargeSeq, object : HttpCallback<ChargeCouponBean>() {
            override fun onSuccess(t: ChargeCouponBean?) {
                mView?.queryChargeGiftSuccess(t)
            }

            // 有礼活动可有可无，失败时不提示
            override fun onError(code: Int?, message: String?) {
            }
        })
    }
}
