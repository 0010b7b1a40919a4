/*
 * Defines the station detail screen's MVP pair. The Presenter starts each query, and for every
 * query the View receives one success or failure callback, mostly with nullable data. Presenters
 * reach the view through BasePresenter.
 */
package com.alrebex.sc.stationmap.contract

import com.alrebex.sc.stationmap.bean.AppChargeOrderBean
import com.alrebex.sc.stationmap.bean.ChargeStationDetailBean
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import com.alrebex.sc.stationmap.bean.CommentOrGuideBean
import com.alrebex.sc.stationmap.bean.FacilityDetailBean
import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * 站点详情：概览、评论、收藏、点赞、设施详情、进行中的充电订单
 */
interface NearDetailContract {

    interface View : IBaseView {
        fun queryStationOverviewSuccess(data: ChargeStationDetailBean?)
        fun queryStationOverviewError()
        fun queryStationDeviceSuccess(data: ChargeStationPileBean?)
        fun queryStationDeviceError()
        /**
         * type tells which list the data belongs to, as with queryOrderCommentSuccess.
         */
        fun queryCommentOrGuideListSuccess(data: CommentOrGuideBean?, type: Int)
        fun queryOrderCommentSuccess(data: OrderCommentListBean?, type: Int)
        fun queryOrderCommentFail(code: Int?, message: String?)
        fun addGuideLikeSuccess(position: Int)
        fun addGuideLikeFail(code: Int?, errMsg: String?)
        /**
         * isShowLoading echoes the flag given to setShowLoading, letting the view decide what to
         * do with the order.
         */
        fun queryChargeOrderSuccess(isShowLoading: Boolean, orderBean: AppChargeOrderBean?)
        fun queryChargeOrderFail(code: Int?, message: String?)
        fun queryFacilityDetailSuccess(bean: FacilityDetailBean?)
        fun queryFacilityDetailFail(code: Int?, message: String?)
        fun collectSuccess()
        fun collectError(message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryStationOverview(stationUuid: String, longitude: Double, latitude: Double)
        abstract fun queryCommentOrGuide(stationUuid: String)
        /**
         * collectType selects the operation sent to the server. The view hears back only through
         * collectSuccess or collectError.
         */
        abstract fun collect(stationUuid: String, collectType: Int)
        /**
         * position is returned untouched in addGuideLikeSuccess so the view can update that row.
         */
        abstract fun addGuideLike(uuid: String?, position: Int)
        abstract fun queryFacilityDetail(stationUuid: String, facilityType: Int)

        /**
         * 查询进行中的充电订单；isShowLoading 为 true 时（点了底部按钮）结果出来后就跳转
         */
        abstract fun setShowLoading(isShowLoading: Boolean)
    }
}
