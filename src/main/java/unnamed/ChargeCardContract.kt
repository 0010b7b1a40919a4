/*
 * Lets a view request one charge card's details by a nullable uuid and receive the card info, or
 * the failure's code and message.
 */
package unnamed

import com.alrebex.sc.message.bean.ChargeCardInfoBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ChargeCardContract {

    interface View : IBaseView {
        fun queryChargeCardInfoSuccess(data: ChargeCardInfoBean?)
        fun queryChargeCardInfoFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryChargeCardInfo(uuid: String?)
    }
}
