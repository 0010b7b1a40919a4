/*
 * Connects the paged service-message view with its presenter: the presenter answers queryList
 * through queryListSuccess, with the page and whether more follow, or through queryListFail.
 */
package unnamed

import com.alrebex.sc.message.bean.ServiceMessageItemBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ServiceMessageContract {

    interface View : IBaseView {
        fun queryListSuccess(list: List<ServiceMessageItemBean>?, currentPage: Int, hasMore: Boolean)
        fun queryListFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryList(currentPage: Int, pageSize: Int)
    }
}
