/*
 * Loads withdrawal info and submits a withdrawal through MoneyApi. It shows the loading state
 * before each request and hides it before the view hears the result. The bean given to
 * applyWithdraw is sent as it is, and its success body is ignored.
 */
package unnamed

import com.alrebex.sc.money.bean.WithdrawBean

class WithdrawPresenter : WithdrawContract.Presenter() {

    override fun queryWithdraw() {
        mView?.showLoading()
        MoneyApi.getWithdrawInfo(object : HttpCallback<WithdrawBean>() {
            override fun onSuccess(t: WithdrawBean?) {
                mView?.apply {
                    hideLoading()
                    queryWithdrawSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryWithdrawFail(code, message)
                }
            }
        })
    }

    override fun applyWithdraw(bean: WithdrawBean) {
        mView?.showLoading()
        MoneyApi.applyWithdraw(bean, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.apply {
                    hideLoading()
                    applyWithdrawSuccess()
                }
            }

            // A failure passes the code and message through unchanged; either may be null.
            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    applyWithdrawFail(code, message)
                }
            }
        })
    }
}
