/*
 * Loads the charge operators for the order filter through ChargeApi and hands them to the view. A
 * failed load is dropped, which leaves the view without an operator list.
 */
package unnamed

import com.alrebex.sc.charge.bean.ChargeOperatorBean

class ChargeOrderPresenter : ChargeOrderContract.Presenter() {

    override fun queryOperatorList() {
        ChargeApi.queryOperatorList(object : HttpCallback<List<ChargeOperatorBean>>() {
            override fun onSuccess(t: List<ChargeOperatorBean>?) {
                mView?.onQueryOperatorListSuccess(t)
            }

            // 筛选里没有运营商时仍可按月份筛选，失败不提示
            override fun onError(code: Int?, message: String?) {
            }
        })
    }
}
