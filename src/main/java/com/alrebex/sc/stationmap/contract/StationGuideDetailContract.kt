/*
 * queryDetail fetches one guide by uuid. The view gets either the item, possibly null, or a
 * nullable error code and message.
 */
package com.alrebex.sc.stationmap.contract

import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface StationGuideDetailContract {

    interface View : IBaseView {
        fun queryDetailSuccess(bean: CommentOrGuideItemBean?)
        fun queryDetailError(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryDetail(uuid: String?)
    }
}
