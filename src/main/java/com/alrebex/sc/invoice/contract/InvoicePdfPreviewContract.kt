/*
 * The presenter downloads an invoice PDF from a url. The view receives the resulting File, which
 * may be null, or a failure code and message.
 */
package com.alrebex.sc.invoice.contract

import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView
import android.content.Context
import java.io.File

/**
 * Description: 电子发票 PDF 预览
 */
interface InvoicePdfPreviewContract {

    interface View : IBaseView {
        fun getPdfFileSuccess(file: File?)

        fun getPdfFileFail(code: Int?, errMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * 下载发票 pdf，以 uuid 为文件名保存
         */
        abstract fun downloadInvoice(context: Context, invoiceUuid: String?, invoiceUrl: String?)
    }
}
