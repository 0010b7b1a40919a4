/*
 * Fetches the account and passes its balance and grant balance to the view, or passes on the
 * failure.
 */
package unnamed

import com.alrebex.sc.money.bean.AccountBean

class BalancePresenter : BalanceContract.Presenter() {

    override fun queryBalance() {
        MoneyApi.queryAccount(object : HttpCallback<AccountBean>() {
            override fun onSuccess(t: AccountBean?) {
                // mView is read when the reply arrives, so a view that is null by then shows
                // nothing; both branches hide the loading state before reporting.
                mView?.apply {
                    hideLoading()
                    queryBalanceSuccess(t?.balance, t?.grantsBalance)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryBalanceFail(code, message)
                }
            }
        })
    }
}
