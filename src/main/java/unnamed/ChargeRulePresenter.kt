/*
 * Fetches a pile's pricing rules through ChargeApi after showing the loading indicator, and hands
 * the rules, or the error code and message, to the attached view.
 */
package unnamed

import com.alrebex.sc.charge.bean.PileRulesBean

class ChargeRulePresenter : ChargeRuleContract.Presenter() {

    override fun queryConsumeRule(operatorId: String?, pileCode: String?) {
        mView?.showLoading()
        ChargeApi.queryPileRules(operatorId, pileCode, object : HttpCallback<PileRulesBean?>() {
            override fun onSuccess(t: PileRulesBean?) {
                mView?.queryConsumeRuleSuccess(t)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.queryConsumeRuleFail(code, message)
            }
        })
    }
}
