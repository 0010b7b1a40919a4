/*
 * Loads one charge card's details. The loading indicator is shown before the MessageManager
 * request and hidden on both success and error, before the view is told the result. The
 * ApiException's code and message become the failure callback's arguments.
 */
package unnamed

import com.alrebex.sc.message.bean.ChargeCardInfoBean

class ChargeCardPresenter : ChargeCardContract.Presenter() {

    override fun queryChargeCardInfo(uuid: String?) {
        mView?.showLoading()
        MessageManager.queryChargeCardInfo(uuid, object : SimpleCallBack<ChargeCardInfoBean>() {
            override fun onSuccess(t: ChargeCardInfoBean?) {
                mView?.apply {
                    hideLoading()
                    queryChargeCardInfoSuccess(t)
                }
            }

            override fun onError(e: ApiException) {
                mView?.apply {
                    hideLoading()
                    queryChargeCardInfoFail(e.code, e.message)
                }
            }
        })
    }
}
