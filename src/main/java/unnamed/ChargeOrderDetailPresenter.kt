/*
 * Runs the detail screen's three requests through ChargeApi and passes each answer to the attached
 * view. Only the repayment shows a loading indicator, and it is hidden on both paths. The
 * parking-config lookup drops failures, so the view hears from it only on success.
 */
package unnamed

import com.alrebex.sc.charge.bean.ChargeOrderDetailBean
import com.alrebex.sc.charge.bean.UserFreeParkConfigBean

class ChargeOrderDetailPresenter : ChargeOrderDetailContract.Presenter() {

    override fun queryOrderDetail(chargeOrderId: String, source: Int) {
        // source is passed to the backend unchanged, together with the order id.
        ChargeApi.queryChargeOrderDetail(chargeOrderId, source, object : HttpCallback<ChargeOrderDetailBean>() {
            override fun onSuccess(t: ChargeOrderDetailBean?) {
                mView?.onQueryDetailSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.onQueryDetailFail(code, message)
            }
        })
    }

    override fun queryUserFeeParkConfig(orderNo: String) {
        ChargeApi.queryFreeParkConfig(orderNo, object : HttpCallback<UserFreeParkConfigBean>() {
            override fun onSuccess(t: UserFreeParkConfigBean?) {
                mView?.queryUserFeeParkConfigSuccess(t)
            }

            // 免费停车提示可有可无，失败不提示
            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun aliCreditRepay(startChargeSeq: String) {
        mView?.showLoading()
        // The answer's String is ignored; only success or failure reaches the view.
        ChargeApi.aliCreditRepay(startChargeSeq, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.hideLoading()
                mView?.aliCreditRepaySuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.aliCreditRepayFailed(code, message)
            }
        })
    }
}
