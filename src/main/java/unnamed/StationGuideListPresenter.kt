/*
 * Loads a station's guides page by page and sends guide likes through NearStationManager, relaying
 * each result to the view.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.CommentOrGuideBean
import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean

class StationGuideListPresenter : StationGuideListContract.Presenter() {

    override fun queryList(stationUuid: String, page: Int, pageSize: Int) {
        NearStationManager.queryCommentOrGuideList(TYPE_GUIDE, stationUuid, page, pageSize, object : HttpCallback<CommentOrGuideBean>() {
            override fun onError(code: Int?, message: String?) {
                mView?.queryListFail(code, message)
            }

            override fun onSuccess(t: CommentOrGuideBean?) {
                val current = t?.current ?: page
                // hasMore is pages > current, where current comes from the response or else the
                // requested page: 2 of 5 pages is true, 5 of 5 is false, and no pages is false.
                mView?.queryListSuccess(t, current, (t?.pages ?: 0) > current)
            }
        })
    }

    override fun addGuideLike(bean: CommentOrGuideItemBean, position: Int) {
        // A guide without a uuid is liked with an empty id.
        NearStationManager.addGuideLike(bean.uuid ?: "", object : HttpCallback<String>() {
            override fun onError(code: Int?, message: String?) {
                mView?.addGuideLikeFail(code, message)
            }

            override fun onSuccess(t: String?) {
                mView?.addGuideLikeSuccess(position)
            }
        })
    }

    companion object {
        /** 评论 0，指南 1 */
        private const val TYPE_GUIDE = 1
    }
}
