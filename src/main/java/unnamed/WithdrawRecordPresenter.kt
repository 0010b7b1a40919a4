/*
 * Requests one page of withdrawal records filtered by statusList and passes the response, or the
 * failure code and message, to the view. It shows no loading state itself and only hides it when
 * the request ends.
 */
package unnamed

import com.alrebex.sc.money.bean.WithdrawRecordResponse

class WithdrawRecordPresenter : WithdrawRecordContract.Presenter() {

    override fun queryWithdrawRecord(currentPage: Int, pageSize: Int, statusList: List<Int>?) {
        MoneyApi.getWithdrawRecord(currentPage, pageSize, statusList, object : HttpCallback<WithdrawRecordResponse>() {
            override fun onSuccess(t: WithdrawRecordResponse?) {
                mView?.apply {
                    hideLoading()
                    queryWithdrawRecordSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryWithdrawRecordFail(code, message)
                }
            }
        })
    }
}
