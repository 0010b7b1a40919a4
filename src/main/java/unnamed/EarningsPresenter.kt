package unnamed

import com.alrebex.sc.money.bean.EarningsBeanV2
import com.alrebex.sc.money.bean.WillExpireCouponBean
import com.alrebex.sc.money.bean.WithDrawUserInfo
import com.alrebex.sc.money.bean.WithdrawRecordResponse

class EarningsPresenter : EarningsContract.Presenter() {

    override fun queryEarnings() {
        MoneyApi.queryEarningsV2(object : HttpCallback<EarningsBeanV2>() {
            override fun onSuccess(t: EarningsBeanV2?) {
                mView?.apply {
                    hideLoading()
                    queryEarningsSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryEarningsFail(code, message)
                }
            }
        })
    }

    /** 最近的几笔提现（不分状态）。 */
    override fun queryWithdrawRecords() {
        MoneyApi.getWithdrawRecord(1, RECENT_RECORDS, null, object : HttpCallback<WithdrawRecordResponse>() {
            override fun onSuccess(t: WithdrawRecordResponse?) {
                mView?.queryWithdrawRecordSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryWithdrawRecordFail(code, message)
            }
        })
    }

    override fun queryWillExpireCoupons() {
        MoneyApi.queryWillExpireCoupon(object : HttpCallback<WillExpireCouponBean>() {
            override fun onSuccess(t: WillExpireCouponBean?) {
                mView?.queryWillExpireCouponSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun queryWithdrawalUserInfo() {
        MoneyApi.queryWithdrawalUserInfo(object : HttpCallback<WithDrawUserInfo>() {
            override fun onSuccess(t: WithDrawUserInfo?) {
                mView?.queryWithdrawalUserInfoSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryWithdrawalUserInfoFail(code, message)
            }
        })
    }

    /** 一键提现到绑定的微信。 */
    override fun applyWithdraw() {
        mView?.showLoading()
        MoneyApi.applyWithdrawV2(object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.apply {
                    hideLoading()
                    applyWithdrawSuccess()
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    applyWithdrawFail(code, message)
                }
            }
        })
    }

    companion object {
        private const val RECENT_RECORDS = 3
    }
}
