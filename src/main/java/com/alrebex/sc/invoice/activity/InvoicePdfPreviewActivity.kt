/*
 * Shows an electronic invoice PDF inside the app. The activity's invoiceUuid and invoiceUrl fields
 * are set from outside before initContentView runs. If a URL is present, the activity first passes
 * the storage-permission check, then asks the presenter to download the invoice. The results come
 * back through getPdfFileSuccess, which renders the file in the PDFView, or getPdfFileFail, which
 * shows the error image. Every failure path, including download failure and PDF page or document
 * errors, shows a toast and makes the same error_view visible.
 */
package com.alrebex.sc.invoice.activity

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.contract.InvoicePdfPreviewContract
import com.alrebex.sc.invoice.presenter.InvoicePdfPreviewPresenter
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import java.io.File

/**
 * PDF电子发票预览页
 *
 */
class InvoicePdfPreviewActivity :
    BaseMvpActivity<InvoicePdfPreviewPresenter, InvoicePdfPreviewContract.View>(),
    InvoicePdfPreviewContract.View {

    @JvmField
    var invoiceUuid: String? = null

    @JvmField
    var invoiceUrl: String? = null

    /**
     * The base header is hidden, so the layout's own header_left view provides the back action.
     */
    override var isShowHeader: Boolean = false

    override val layoutId: Int = R.layout.sc_invoice_activity_pdf_preview

    override fun initPresenter(): InvoicePdfPreviewPresenter = InvoicePdfPreviewPresenter()

    override fun initContentView() {
        super.initContentView()
        findViewById<TextView>(R.id.header_left).setOnClickListener { finish() }
        // A null or empty URL goes straight to the error image, without asking for permission or
        // starting a download.
        if (TextUtils.isEmpty(invoiceUrl)) {
            findViewById<AppCompatImageView>(R.id.error_view).visibility = View.VISIBLE
        } else {
            requestPermissionWriteStorageWithPermissionCheck()
        }
    }

    /**
     * Each load error is reported in two ways: a toast, plus the same error image used for
     * download failures. The PDFView itself is left in place.
     */
    override fun getPdfFileSuccess(file: File?) {
        findViewById<PDFView>(R.id.pdf_viewer)
            .fromUri(Uri.fromFile(file))
            .enableAnnotationRendering(true)
            .onLoad(PdfLoadCompleteListener)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10) // in dp
            .onPageError(OnPageErrorListener { page, t ->
                showToast(R.string.sc_invoice_download_pdf_error)
                findViewById<AppCompatImageView>(R.id.error_view).visibility = View.VISIBLE
            })
            .onError(OnErrorListener { t ->
                showToast(R.string.sc_invoice_download_pdf_error)
                findViewById<AppCompatImageView>(R.id.error_view).visibility = View.VISIBLE
            })
            .load()
    }

    /**
     * The numeric code is ignored, and the error text from the result is shown exactly as
     * received.
     */
    override fun getPdfFileFail(code: Int?, errMsg: String?) {
        showToast(errMsg)
        findViewById<AppCompatImageView>(R.id.error_view).visibility = View.VISIBLE
    }

    /**
     * This runs only after write-storage permission is held, either already granted or just
     * granted. It starts the invoice download with both route parameters.
     */
    fun requestPermissionWriteStorage() {
        mPresenter?.downloadInvoice(this, invoiceUuid, invoiceUrl)
    }

    fun onPermissionWriteStorageDenied() {
        showToast(R.string.sc_invoice_write_storage_permission_denied_tips)
    }

    /**
     * A permanent denial gets the same toast as an ordinary denial, and no retry is offered.
     */
    fun onPermissionStorageNeverAskAgain() {
        showToast(R.string.sc_invoice_write_storage_permission_denied_tips)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The result is forwarded to the two-argument extension, which matches the request code
        // and triggers the download on a grant. Without this forwarding, granting permission would
        // never start loading.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
