/*
 * Paged order-comment list with per-row likes.
 */
package com.alrebex.sc.stationmap.contract

import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface StationCommentListContract {

    interface View : IBaseView {
        /**
         * Echoes the requested page and whether more pages remain, so the view knows where the
         * rows belong and whether to load more.
         */
        fun queryListSuccess(data: OrderCommentListBean?, currentPage: Int, hasMore: Boolean)
        fun queryListFail(code: Int?, message: String?)
        fun addGuideLikeSuccess(position: Int)
        fun addGuideLikeFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadComments(stationUuid: String, page: Int, pageSize: Int)
        /**
         * position comes back in addGuideLikeSuccess to identify the row.
         */
        abstract fun addGuideLike(uuid: String?, position: Int)
    }
}
