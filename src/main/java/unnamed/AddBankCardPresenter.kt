/*
 * Drives the add-bank-card screen. Each of its two requests shows the view's loading state, then
 * calls MoneyApi with an HttpCallback. On either outcome it hides loading and passes the result,
 * or the error code and message, to the matching view method. mView is read with ?., so updates
 * are skipped when no view is attached.
 */
package unnamed

import android.util.Log
import com.alrebex.sc.money.bean.BankCardBean

class AddBankCardPresenter : AddBankCardContract.Presenter(){
    override fun addBankCard(code: String, bankCardBean: BankCardBean) {
        mView?.showLoading()
        MoneyApi.addBankCard(code, bankCardBean, object :HttpCallback<String>(){
            override fun onError(code: Int?, message: String?) {
                Log.e("jpp","$code  onError  $message")
                // Both the error and success paths call hideLoading before reporting, so the
                // loading shown at the start never stays up.
                mView?.apply {
                    hideLoading()
                    addBankCardFail(code, message)
                }
            }

            override fun onSuccess(result: String?) {
                Log.e("jpp","onSuccess  $result")
                mView?.apply {
                    hideLoading()
                    addBankCardSuccess(result)
                }
            }
        })
    }

    /**
     * Requests a phone code for the number and follows the same show, call, hide, report order as
     * addBankCard.
     */
    override fun getPhoneCode(phone: String) {
        mView?.showLoading()
        MoneyApi.getPhoneCode(phone, object :HttpCallback<String>(){
            override fun onError(code: Int?, message: String?) {
                Log.e("jpp","$code  onError  $message")
                mView?.apply {
                    hideLoading()
                    getPhoneCodeFail(code, message)
                }
            }

            override fun onSuccess(result: String?) {
                Log.e("jpp","onSuccess  $result")
                mView?.apply {
                    hideLoading()
                    getPhoneCodeSuccess(result)
                }
            }
        })
    }
}
