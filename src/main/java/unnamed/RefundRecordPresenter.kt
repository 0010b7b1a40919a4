/*
 * Fetches one page of refund records and hands it, or the error, to `mView`, hiding loading on
 * both outcomes.
 */
package unnamed

import com.alrebex.sc.money.bean.RefundRecordInfo

class RefundRecordPresenter : RefundRecordContract.Presenter() {

    override fun queryRefundRecord(currentPage: Int, pageSize: Int) {
        MoneyApi.getRefundRecordList(currentPage, pageSize, object : HttpCallback<RefundRecordInfo>() {
            // A null page is still passed to the success call.
            override fun onSuccess(t: RefundRecordInfo?) {
                mView?.apply {
                    hideLoading()
                    queryRefundRecordSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryRefundRecordFailure(code, message)
                }
            }
        })
    }
}
