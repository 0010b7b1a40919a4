/*
 * Connects the station guide list view with its presenter: paged queries answer through
 * queryListSuccess or queryListFail, and a like answers with the row position passed in, or with
 * the error.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.CommentOrGuideBean
import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface StationGuideListContract {

    interface View : IBaseView {
        fun queryListSuccess(data: CommentOrGuideBean?, currentPage: Int, hasMore: Boolean)
        fun queryListFail(code: Int?, message: String?)
        fun addGuideLikeSuccess(position: Int)
        fun addGuideLikeFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryList(stationUuid: String, page: Int, pageSize: Int)
        abstract fun addGuideLike(bean: CommentOrGuideItemBean, position: Int)
    }
}
