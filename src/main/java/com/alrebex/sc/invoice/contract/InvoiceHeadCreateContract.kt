/*
 * Pairs a presenter that saves an invoice head with a view that is told of success, or of failure
 * with a nullable code and message.
 */
package com.alrebex.sc.invoice.contract

import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * Description: 新增 / 编辑发票抬头
 */
interface InvoiceHeadCreateContract {

    interface View : IBaseView {
        fun createInvoiceHeadSuccess()

        fun createInvoiceHeadFail(code: Int?, message: String?)
    }

    /**
     * invoiceType and isDefault are plain Ints that callers must always supply. Every other field
     * may be null.
     */
    abstract class Presenter : BasePresenter<View>() {
        /**
         * uuid 为空时新增，否则修改该抬头
         */
        abstract fun saveInvoiceHead(uuid: String?, invoiceType: Int, businessName: String?, businessNo: String?, businessPhone: String?,
                                     businessAddress: String?, bankName: String?, bankNo: String?, isDefault: Int)
    }
}
