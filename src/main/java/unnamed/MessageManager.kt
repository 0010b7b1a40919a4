/*
 * Wraps a set of backend GET queries: service notices, city offers, coupons, points, and charge
 * cards with their details. Each method starts a request on its endpoint path and turns every
 * numeric argument into a string query parameter. It then passes the request to enqueue with the
 * caller's callback, whose type is the bean the response should map to. The object holds no state
 * of its own, so calls need no set order.
 */
package unnamed

import com.alrebex.sc.http.HttpManager as HttpClient
import unnamed.SimpleCallBack
import com.alrebex.sc.message.bean.ChargeCardInfoBean
import com.alrebex.sc.message.bean.ChargeCardListBean
import com.alrebex.sc.message.bean.CouponBean
import com.alrebex.sc.message.bean.IntegrationListBean
import com.alrebex.sc.message.bean.ServiceMessageBean
import com.alrebex.sc.message.bean.SpecialOfferBean
import com.alrebex.sc.message.bean.SpecialOfferNewBean

object MessageManager {

    /**
     * Paging values go through unchecked, so the server alone decides what a zero or negative page
     * or size does.
     */
    fun queryServiceMessage(currentPage: Int, pageSize: Int, callBack: SimpleCallBack<ServiceMessageBean>) {
        HttpClient.get("api/serviceNotice/queryPage")
                .addParam("currentPage", currentPage.toString())
                .addParam("pageSize", pageSize.toString())
                .enqueue(callBack)
    }

    /**
     * The cityUuid argument goes out under the "cityCode" key. Callers must pass the name first
     * and the uuid second, and both are plain strings, so swapping them still compiles.
     */
    fun queryPreferentialCenter(cityName: String, cityUuid: String, callBack: SimpleCallBack<SpecialOfferNewBean>) {
        HttpClient.get("api/preferential/preferentialCenter")
                .addParam("cityCode", cityUuid)
                .addParam("cityName", cityName)
                .enqueue(callBack)
    }

    /**
     * Uses the same two city keys as queryPreferentialCenter, but the callback expects a bare list
     * rather than a wrapper bean.
     */
    fun querySpecialOffer(cityName: String, cityUuid: String, callBack: SimpleCallBack<MutableList<SpecialOfferBean>>) {
        HttpClient.get("api/advertisingProgram/queryAdvertisPrograms")
                .addParam("cityCode", cityUuid)
                .addParam("cityName", cityName)
                .enqueue(callBack)
    }

    /**
     * The status is sent as its integer text, and its allowed values are set by the server, not
     * here.
     */
    fun queryCouponList(status: Int, currentPage: Int, pageSize: Int, callBack: SimpleCallBack<CouponBean>) {
        HttpClient.get("api/recharge/actCouponUsageRecordList")
                .addParam("status", status.toString())
                .addParam("currentPage", currentPage.toString())
                .addParam("pageSize", pageSize.toString())
                .enqueue(callBack)
    }


    fun queryIntegrationList(currentPage: Int, pageSize: Int, callBack: SimpleCallBack<IntegrationListBean>) {
        HttpClient.get("api/userPoints/list")
                .addParam("currentPage", currentPage.toString())
                .addParam("pageSize", pageSize.toString())
                .enqueue(callBack)
    }

    fun queryChargeCardList(status: Int, currentPage: Int, pageSize: Int, callBack: SimpleCallBack<ChargeCardListBean>) {
        HttpClient.get("api/userChargingCard/cardList")
                .addParam("status", status.toString())
                .addParam("currentPage", currentPage.toString())
                .addParam("pageSize", pageSize.toString())
                .enqueue(callBack)
    }

    /**
     * Takes a nullable uuid and hands it to addParam unchanged, with no check here.
     */
    fun queryChargeCardInfo(uuid: String?, callBack: SimpleCallBack<ChargeCardInfoBean>) {
        HttpClient.get("api/userChargingCard/cardDetail")
                .addParam("uuid", uuid)
                .enqueue(callBack)
    }

}
