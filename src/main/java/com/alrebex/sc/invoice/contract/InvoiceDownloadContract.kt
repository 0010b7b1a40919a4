/*
 * The presenter takes an address and an invoice uuid. The view is told of success, or of failure
 * with a nullable code and message.
 */
package com.alrebex.sc.invoice.contract

import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * Description: 电子发票发送到邮箱
 */
interface InvoiceDownloadContract {

    interface View : IBaseView {
        fun sendEmailSuccess()

        fun sendEmailFail(code: Int?, errorMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun sendEmail(email: String?, invoiceUuid: String?)
    }
}
