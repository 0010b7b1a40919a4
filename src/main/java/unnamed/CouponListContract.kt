/*
 * Paged listing of coupons filtered by status. The view passes status, page and page size, and
 * gets back the page's items, the page number, the overall count and whether more pages follow.
 */
package unnamed

import com.alrebex.sc.message.bean.CouponItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface CouponListContract {

    interface View : IBaseView {
        /**
         * count: the number of coupons of this status in all pages.
         */
        fun queryListSuccess(list: List<CouponItemBean>?, currentPage: Int, count: Int, hasMore: Boolean)
        fun queryListFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryList(status: Int, currentPage: Int, pageSize: Int)
    }
}
