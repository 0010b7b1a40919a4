/*
 * Forwards the bill query and the refund request to `MoneyApi`, and their answers to `mView`. Only
 * `applyRefund` shows and hides loading.
 */
package unnamed

import com.alrebex.sc.money.bean.RefundApplyRequest
import com.alrebex.sc.money.bean.RefundFilterInfo

class RefundFilterPresenter : RefundFilterContract.Presenter() {

    override fun queryRefundsFilters(currentPage: Int, pageSize: Int) {
        MoneyApi.queryRefundsFilters(currentPage, pageSize, object : HttpCallback<RefundFilterInfo>() {
            override fun onSuccess(t: RefundFilterInfo?) {
                mView?.queryRefundsFiltersSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryRefundsFiltersFailure(code, message)
            }
        })
    }

    override fun applyRefund(request: RefundApplyRequest) {
        mView?.showLoading()
        MoneyApi.applyRefund(request, object : HttpCallback<String>() {
            // The answer string is not read; any success counts as the refund being accepted.
            override fun onSuccess(t: String?) {
                mView?.apply {
                    hideLoading()
                    applyRefundSuccess()
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    refundRequestFailure(code, message)
                }
            }
        })
    }
}
