/*
 * Lets a view request a pile's pricing rules by operator id and pile code, both nullable, and
 * receive the rules or the failure's code and message.
 */
package unnamed

import com.alrebex.sc.charge.bean.PileRulesBean
import com.alrebex.sc.ui.mvp.BasePresenter

interface ChargeRuleContract {

    interface View : IBaseView {
        fun queryConsumeRuleSuccess(result: PileRulesBean?)
        fun queryConsumeRuleFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryConsumeRule(operatorId: String?, pileCode: String?)
    }
}
