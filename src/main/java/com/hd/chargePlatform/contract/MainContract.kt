/*
 * Pairs the home screen's view callbacks with the presenter that loads its data. Each Presenter
 * query has a matching View method that receives its result, and every result is nullable. Failure
 * is reported separately only for the charge order, with a nullable code and message.
 * queryAvailableCouponSuccess carries no data, so the view learns only that the query succeeded.
 */
package com.hd.chargePlatform.contract

import com.alrebex.sc.ui.mvp.BasePresenter
import com.hd.chargePlatform.bean.AccountBean
import com.hd.chargePlatform.bean.AppChargeOrderBean
import com.hd.chargePlatform.bean.CouponAdBean
import com.hd.chargePlatform.bean.HomeAdBean
import com.hd.chargePlatform.bean.RedPointBean
import unnamed.IBaseView

interface MainContract {

    interface View : IBaseView {
        fun queryAccountSuccess(bean: AccountBean?)
        fun queryRedPointSuccess(bean: RedPointBean?)
        fun queryChargeOrderSuccess(isShowLoading: Boolean, orderBean: AppChargeOrderBean?)
        fun queryChargeOrderFail(code: Int?, message: String?)
        fun queryHomeAdListSuccess(list: MutableList<HomeAdBean>?)
        fun queryCouponAdSuccess(bean: CouponAdBean?)
        fun queryAvailableCouponSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryAccount()
        abstract fun queryRedPoint()

        /**
         * isShowLoading: true when the scan button asks, so the reply decides between scanning
         * and resuming the order.
         */
        abstract fun queryChargeOrder(isShowLoading: Boolean)
        /**
         * Takes both city code and name, while queryCouponAd needs only the code.
         */
        abstract fun queryHomeAdList(cityCode: String, cityName: String)

        /**
         * The first located city: the available coupon for it is queried.
         */
        abstract fun setLocation(cityCode: String, cityName: String)
        abstract fun queryCouponAd(cityCode: String)
        abstract fun recordAdClick(uuid: String)
    }
}
