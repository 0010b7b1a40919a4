/*
 * Wraps each host-level backend query as one HTTP request through HttpApi, adding city parameters
 * where the endpoint needs them, and delivers the answer asynchronously through enqueue. Most
 * queries pass the caller's callback straight through. The available-coupon query instead wraps
 * it, so the coupon name and discount are cached in this object's shared fields before the caller
 * hears the result. Home-ad reports use a callback that ignores both outcomes, so callers cannot
 * learn whether a report arrived.
 */
package unnamed

import com.alrebex.sc.http.HttpManager as HttpApi
import com.hd.chargePlatform.bean.AccountBean
import com.hd.chargePlatform.bean.ActivityTipsBean
import com.hd.chargePlatform.bean.AppChargeOrderBean
import com.hd.chargePlatform.bean.AvailableCouponBean
import com.hd.chargePlatform.bean.CouponAdBean
import com.hd.chargePlatform.bean.HomeAdBean
import com.hd.chargePlatform.bean.InviteActivityBean
import com.hd.chargePlatform.bean.RedPointBean

/**
 * 应用通用资源管理类
 * 用于管理宿主通用的静态数据
 *
 */
object AppHostManager {

    /**
     * 服务折扣，通过 [queryAvailableCoupon] 查询得到
     */
    var serviceDiscount: String? = null

    /**
     * 可用优惠券名称，通过 [queryAvailableCoupon] 查询得到
     */
    var availableCouponName: String? = null

    /**
     * 查询账户信息
     */
    fun queryAccount(callBack: ResponseCallback<AccountBean>) {
        // The caller's callback gets the parsed AccountBean or the error with nothing done in
        // between.
        HttpApi.request("api/userAccount/getChargingAccountInfo")
                .enqueue(callBack)
    }

    /**
     * 查询未读消息数量
     */
    fun queryRedPoint(callBack: ResponseCallback<RedPointBean>) {
        HttpApi.request("api/serviceNotice/countUnRead")
                .enqueue(callBack)
    }

    /**
     * 查询邀请活动
     */
    fun queryActivityInfo(callBack: ResponseCallback<InviteActivityBean>) {
        HttpApi.request("api/userAccount/getActivityInfo")
                .enqueue(callBack)
    }

    /**
     * 查询首页广告列表
     */
    fun queryHomeAdList(cityCode: String, cityName: String, callBack: ResponseCallback<List<HomeAdBean>>) {
        // Both city values are sent as separate parameters, so callers must supply code and name
        // together.
        HttpApi.request("api/advertisingProgram/queryHomePageAdList")
                .addParam("cityCode", cityCode)
                .addParam("cityName", cityName)
                .enqueue(callBack)
    }

    /**
     * 上报首页广告
     */
    fun reportHomeAd(uuid: String) {
        // The caller supplies no callback, so this works as fire-and-forget: there is no result,
        // error report or retry.
        HttpApi.request("api/advertisingProgram/getHomePageAd")
                .addParam("uuid", uuid)
                .enqueue(ReportHomeAdCallback())
    }

    /**
     * 查询充电订单
     */
    fun queryChargeOrder(callBack: ResponseCallback<AppChargeOrderBean>) {
        HttpApi.request("api/chargeData/getOrderChargingByUnionId")
                .enqueue(callBack)
    }

    /**
     * 查询活动优惠提示
     */
    fun queryActivityTips(callBack: ResponseCallback<ActivityTipsBean>) {
        HttpApi.request("api/userAccount/getPreferentialFlag")
                .enqueue(callBack)
    }

    /**
     * 查询可用的优惠券
     */
    fun queryAvailableCoupon(cityCode: String, cityName: String, callBack: ResponseCallback<AvailableCouponBean>) {
        // The caller's callback is wrapped, so the cached fields are already updated when it runs.
        HttpApi.request("api/userAccount/getAvailableCoupon")
                .addParam("cityCode", cityCode)
                .addParam("cityName", cityName)
                .enqueue(AvailableCouponCallback(callBack))
    }

    /**
     * 查询是否存在未结算的订单
     */
    fun queryUnsettleOrder(callBack: ResponseCallback<String>) {
        // The answer stays a raw String; MinePresenter parses it as JSON and reads the integer
        // "data".
        HttpApi.request("api/chargeData/checkExistUnsettleOrder")
                .enqueue(callBack)
    }

    /**
     * 查询开屏活动优惠券
     */
    fun queryCouponAd(cityName: String, callBack: ResponseCallback<CouponAdBean>) {
        HttpApi.request("api/actActivityInfo/getOpenAppActivityResult")
                .addParam("cityName", cityName)
                .enqueue(callBack)
    }

    /**
     * Writes the shared serviceDiscount and availableCouponName first and only then forwards. A
     * caller reading those fields inside its own callback therefore sees this query's values.
     */
    class AvailableCouponCallback(private val callBack: ResponseCallback<AvailableCouponBean>)
        : ResponseCallback<AvailableCouponBean> {
        override fun onError(e: ApiResponseError?) {
            // A failure leaves empty strings, not null, so readers can tell a failed query ("")
            // from one never made (null).
            availableCouponName = ""
            serviceDiscount = ""
            callBack.onError(e)
        }

        override fun onSuccess(t: AvailableCouponBean?) {
            // A success with a null body, or with null fields, sets both caches back to null.
            availableCouponName = t?.couponName
            serviceDiscount = t?.discount
            callBack.onSuccess(t)
        }
    }

    /**
     * Both methods are empty, so a failed report is silently dropped.
     */
    class ReportHomeAdCallback : ResponseCallback<String> {
        override fun onError(e: ApiResponseError?) {
        }

        override fun onSuccess(t: String?) {
        }
    }
}
