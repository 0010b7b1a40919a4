/*
 * Station detail presenter. Each method hands its arguments to NearStationManager with a callback
 * that turns onSuccess or onError into the matching View call. Every view call goes through
 * mView?., so results arriving with no view attached are dropped. setShowLoading is the only
 * method that drives the loading indicator.
 */
package com.alrebex.sc.stationmap.presenter

import com.alrebex.sc.stationmap.bean.AppChargeOrderBean
import com.alrebex.sc.stationmap.bean.ChargeStationDetailBean
import com.alrebex.sc.stationmap.bean.FacilityDetailBean
import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.stationmap.contract.NearDetailContract
import unnamed.NearStationManager

class NearDetailPresenter : NearDetailContract.Presenter() {

    override fun queryStationOverview(stationUuid: String, longitude: Double, latitude: Double) {
        NearStationManager.queryStationOverview(stationUuid, longitude, latitude, object : HttpCallback<ChargeStationDetailBean>() {
            override fun onError(code: Int?, message: String?) {
                mView?.queryStationOverviewError()
            }

            override fun onSuccess(t: ChargeStationDetailBean?) {
                mView?.queryStationOverviewSuccess(t)
            }
        })
    }

    /**
     * 详情页的评论取订单评价的第一页
     */
    override fun queryCommentOrGuide(stationUuid: String) {
        // Always requests page 1 with PAGE_SIZE rows, and the reply is tagged TYPE_COMMENT when
        // passed to the view.
        NearStationManager.queryOrderCommentList(stationUuid, 1, PAGE_SIZE, object : HttpCallback<OrderCommentListBean>() {
            override fun onError(code: Int?, message: String?) {
                // Failures carry no type tag and report the raw code and message.
                mView?.queryOrderCommentFail(code, message)
            }

            override fun onSuccess(t: OrderCommentListBean?) {
                mView?.queryOrderCommentSuccess(t, TYPE_COMMENT)
            }
        })
    }

    override fun collect(stationUuid: String, collectType: Int) {
        NearStationManager.collectStation(stationUuid, collectType, object : HttpCallback<String>() {
            override fun onError(code: Int?, message: String?) {
                mView?.collectError(message)
            }

            override fun onSuccess(t: String?) {
                // The String body is ignored; only the fact of success reaches the view.
                mView?.collectSuccess()
            }
        })
    }

    override fun addGuideLike(uuid: String?, position: Int) {
        // A null uuid is sent as an empty string, and position is kept in the closure only to be
        // echoed back.
        NearStationManager.addGuideLike(uuid ?: "", object : HttpCallback<String>() {
            override fun onError(code: Int?, message: String?) {
                mView?.addGuideLikeFail(code, message)
            }

            override fun onSuccess(t: String?) {
                mView?.addGuideLikeSuccess(position)
            }
        })
    }

    override fun queryFacilityDetail(stationUuid: String, facilityType: Int) {
        // facilityType is forwarded unchanged. The view gets the nullable detail or the code and
        // message.
        NearStationManager.queryFacilityDetail(stationUuid, facilityType, object : HttpCallback<FacilityDetailBean>() {
            override fun onError(code: Int?, message: String?) {
                mView?.queryFacilityDetailFail(code, message)
            }

            override fun onSuccess(t: FacilityDetailBean?) {
                mView?.queryFacilityDetailSuccess(t)
            }
        })
    }

    override fun setShowLoading(isShowLoading: Boolean) {
        // Loading shows only when requested, and each callback hides it under the same condition,
        // so a silent query never touches the indicator. For example, true shows it, then hides it
        // and passes true to queryChargeOrderSuccess.
        if (isShowLoading) {
            mView?.showLoading()
        }
        NearStationManager.queryChargeOrder(object : HttpCallback<AppChargeOrderBean>() {
            override fun onError(code: Int?, message: String?) {
                if (isShowLoading) mView?.hideLoading()
                mView?.queryChargeOrderFail(code, message)
            }

            override fun onSuccess(t: AppChargeOrderBean?) {
                if (isShowLoading) mView?.hideLoading()
                mView?.queryChargeOrderSuccess(isShowLoading, t)
            }
        })
    }

    companion object {
        /**
         * Number of rows requested for the detail page's comment list.
         */
        private const val PAGE_SIZE = 3
        private const val TYPE_COMMENT = 0
    }
}
