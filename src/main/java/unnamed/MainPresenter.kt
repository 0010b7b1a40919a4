/*
 * Loads home screen data through AppHostManager and passes each result to the view, with every
 * query running on its own. The account result is also stored in AccountManager. Only the
 * charge-order query shows loading or reports errors; the other queries leave the view unchanged
 * when they fail.
 */
package unnamed

import com.hd.chargePlatform.bean.AccountBean
import com.hd.chargePlatform.bean.AppChargeOrderBean
import com.hd.chargePlatform.bean.AvailableCouponBean
import com.hd.chargePlatform.bean.CouponAdBean
import com.hd.chargePlatform.bean.HomeAdBean
import com.hd.chargePlatform.bean.RedPointBean
import com.hd.chargePlatform.contract.MainContract

class MainPresenter : MainContract.Presenter() {

    override fun queryAccount() {
        AppHostManager.queryAccount(object : HttpCallback<AccountBean>() {
            override fun onSuccess(t: AccountBean?) {
                // The account is stored before the view is told, so code run from
                // queryAccountSuccess already reads the new account.
                AccountManager.setAccount(t)
                mView?.queryAccountSuccess(t)
            }

            // On failure, both the stored account and the view stay as they were.
            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun queryRedPoint() {
        AppHostManager.queryRedPoint(object : HttpCallback<RedPointBean>() {
            override fun onSuccess(t: RedPointBean?) {
                mView?.queryRedPointSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun queryChargeOrder(isShowLoading: Boolean) {
        // The callback keeps the flag, so loading is hidden only when this call showed it.
        // queryChargeOrderSuccess also tells the view which kind of refresh this was.
        if (isShowLoading) mView?.showLoading()
        AppHostManager.queryChargeOrder(object : HttpCallback<AppChargeOrderBean>() {
            override fun onSuccess(t: AppChargeOrderBean?) {
                if (isShowLoading) mView?.hideLoading()
                mView?.queryChargeOrderSuccess(isShowLoading, t)
            }

            override fun onError(code: Int?, message: String?) {
                if (isShowLoading) mView?.hideLoading()
                mView?.queryChargeOrderFail(code, message)
            }
        })
    }

    override fun queryHomeAdList(cityCode: String, cityName: String) {
        AppHostManager.queryHomeAdList(cityCode, cityName, object : HttpCallback<List<HomeAdBean>>() {
            override fun onSuccess(t: List<HomeAdBean>?) {
                // A null list stays null; otherwise the view gets a mutable copy of the ads.
                mView?.queryHomeAdListSuccess(t?.toMutableList())
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun setLocation(cityCode: String, cityName: String) {
        // Queries the available coupons for the given city. The view learns only that the query
        // succeeded; the bean is not passed on.
        AppHostManager.queryAvailableCoupon(cityCode, cityName, object : HttpCallback<AvailableCouponBean>() {
            override fun onSuccess(t: AvailableCouponBean?) {
                mView?.queryAvailableCouponSuccess()
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun queryCouponAd(cityCode: String) {
        AppHostManager.queryCouponAd(cityCode, object : HttpCallback<CouponAdBean>() {
            override fun onSuccess(t: CouponAdBean?) {
                mView?.queryCouponAdSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
            }
        })
    }

    override fun recordAdClick(uuid: String) {
        // Sent without a callback, so the view never learns whether the report arrived.
        AppHostManager.reportHomeAd(uuid)
    }
}
