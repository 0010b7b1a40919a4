/*
 * Defines the MVP pair for adding a card: the presenter issues the two requests, and the view gets
 * one success or failure call for each, failures carrying a nullable code and message.
 */
package unnamed

import com.alrebex.sc.money.bean.BankCardBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 添加提现银行卡：先向预留手机号发验证码，再连同卡信息提交。
 */
interface AddBankCardContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun addBankCard(code: String, bankCardBean: BankCardBean)

        abstract fun getPhoneCode(phone: String)
    }

    interface View : IBaseView {
        fun addBankCardSuccess(message: String?)

        fun addBankCardFail(code: Int?, message: String?)

        fun getPhoneCodeSuccess(message: String?)

        fun getPhoneCodeFail(code: Int?, message: String?)
    }
}
