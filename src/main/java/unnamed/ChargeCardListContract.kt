/*
 * Paged listing of charge cards filtered by status. The view passes status, page and page size,
 * and gets back the page's items, the page number, the overall count and whether another page
 * follows.
 */
package unnamed

import com.alrebex.sc.message.bean.ChargeCardItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ChargeCardListContract {

    interface View : IBaseView {
        /**
         * count: the number of cards of this status in all pages.
         */
        fun queryListSuccess(list: List<ChargeCardItemBean>?, currentPage: Int, count: Int, hasMore: Boolean)
        fun queryListFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryList(status: Int, currentPage: Int, pageSize: Int)
    }
}
