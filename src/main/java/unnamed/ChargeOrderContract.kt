/*
 * Defines the view and presenter pair for loading charge operators: the presenter declares
 * queryOperatorList, and the view receives a nullable operator list.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import com.alrebex.sc.charge.bean.ChargeOperatorBean

interface ChargeOrderContract {

    interface View : IBaseView {
        fun onQueryOperatorListSuccess(result: List<ChargeOperatorBean>?)

    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Queries the operator list.
         */
        abstract fun queryOperatorList()
    }
}
