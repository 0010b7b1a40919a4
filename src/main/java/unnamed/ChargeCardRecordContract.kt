/*
 * Declares view callbacks for charge-card payment and consumption results, paired with a presenter
 * adding nothing to its base.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import com.alrebex.sc.message.bean.ChargeCardOrderBean
import com.alrebex.sc.message.bean.ChargeCardPayItemBean

class ChargeCardRecordContract {
    interface View : IBaseView {
        fun onChargeCardPay(t: ChargeCardPayItemBean?)
        fun onChargeCardConsume(t: List<ChargeCardOrderBean>?)
    }
    class Presenter : BasePresenter<View>()
}
