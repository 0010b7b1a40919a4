/*
 * Passes station comment and like requests to NearStationManager and reports each callback's
 * outcome to mView; once mView is null, the result is dropped.
 */
package com.alrebex.sc.stationmap.presenter

import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.stationmap.contract.StationCommentListContract
import unnamed.NearStationManager

class StationCommentListPresenter : StationCommentListContract.Presenter() {

    override fun loadComments(stationUuid: String, page: Int, pageSize: Int) {
        NearStationManager.queryOrderCommentList(stationUuid, page, pageSize, object : HttpCallback<OrderCommentListBean>() {
            override fun onError(code: Int?, message: String?) {
                mView?.queryListFail(code, message)
            }

            override fun onSuccess(t: OrderCommentListBean?) {
                // 还有下一页：总页数大于当前页
                val current = t?.current ?: page
                // current falls back to the requested page. For example, pages 3 with current 2
                // reports more pages, while a missing pages counts as 0, so no further page is
                // reported.
                mView?.queryListSuccess(t, current, (t?.pages ?: 0) > current)
            }
        })
    }

    override fun addGuideLike(uuid: String?, position: Int) {
        NearStationManager.addGuideLike(uuid ?: "", object : HttpCallback<String>() {
            override fun onError(code: Int?, message: String?) {
                mView?.addGuideLikeFail(code, message)
            }

            override fun onSuccess(t: String?) {
                // The response body is ignored; position is handed back so the view can update
                // just that row.
                mView?.addGuideLikeSuccess(position)
            }
        })
    }
}
