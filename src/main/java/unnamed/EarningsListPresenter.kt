package unnamed

import com.alrebex.sc.money.bean.EarningsListBeanV2

class EarningsListPresenter : EarningsListContract.Presenter() {

    // MoneyApi.queryHasExpireEarnings sends the about-to-expire query.
    override fun queryEarnings(currentPage: Int, pageSize: Int) {
        MoneyApi.queryHasExpireEarnings(currentPage, pageSize, object : HttpCallback<EarningsListBeanV2>() {
            override fun onSuccess(t: EarningsListBeanV2?) {
                mView?.apply {
                    hideLoading()
                    queryWillExipireEarningsSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryWillExpireEarningsFail(code, message)
                }
            }
        })
    }

    // MoneyApi.queryWillExpireEarnings sends the expired-coupon query.
    override fun queryHasExpireEarnings(currentPage: Int, pageSize: Int) {
        MoneyApi.queryWillExpireEarnings(currentPage, pageSize, object : HttpCallback<EarningsListBeanV2>() {
            override fun onSuccess(t: EarningsListBeanV2?) {
                mView?.apply {
                    hideLoading()
                    queryHasExipireEarningsSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryHasExpireEarningsFail(code, message)
                }
            }
        })
    }
}
