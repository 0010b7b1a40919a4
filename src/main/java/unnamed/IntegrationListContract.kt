/*
 * Contract for a paged list of IntegrationItemBean: queryList takes a page and size, and the view
 * gets a success or a failure callback.
 */
package unnamed

import com.alrebex.sc.message.bean.IntegrationItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface IntegrationListContract {

    interface View : IBaseView {
        fun queryListSuccess(list: List<IntegrationItemBean>?, currentPage: Int, hasMore: Boolean)
        fun queryListFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryList(currentPage: Int, pageSize: Int)
    }
}
