/*
 * Drives the invoice history, detail, e-mail sending and PDF preview screens against the backend
 * replacement that InvoiceTestBase starts and signs in to. Each test seeds invoices with
 * issuedInvoice and may edit the returned JsonObject before any screen loads, because seed hands
 * back the very object it added to the backend's list. The test then opens a screen with route and
 * polls with waitFor until the server's answer has reached the views. Outgoing navigation is
 * checked with started, which consumes one started intent per call, so each click must be matched
 * by exactly one started call in the same order. Server-side effects are read back through state.
 */
package com.alrebex.sc.invoice

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alrebex.sc.invoice.activity.InvoiceDetailActivity
import com.alrebex.sc.invoice.activity.InvoiceDownloadActivity
import com.alrebex.sc.invoice.activity.InvoiceHistory4CardActivity
import com.alrebex.sc.invoice.activity.InvoiceHistoryActivity
import com.alrebex.sc.invoice.activity.InvoicePdfPreviewActivity
import com.alrebex.sc.invoice.view.CommonTableItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PARAM_INVOICE_URL
import unnamed.PARAM_INVOICE_UUID
import unnamed.PARAM_SEND_EMAIL
import unnamed.PATH_INVOICE_DETAIL
import unnamed.PATH_INVOICE_DOWNLOAD
import unnamed.PATH_INVOICE_HISTORY_4_CARD_LIST
import unnamed.PATH_INVOICE_HISTORY_LIST
import unnamed.PATH_PDF_PREVIEW
import java.io.File

/** The invoices applied for: history, detail, sending to an e-mail address and the PDF preview. */
@RunWith(RobolectricTestRunner::class)
class InvoiceHistoryTest : InvoiceTestBase() {

    @Test
    fun historyListsTheInvoicesOfItsKindAndOpensTheirDetail() {
        // IV3 is switched to kind 1 before any screen asks for it. The test expects the plain
        // history to list only IV1 and IV2, and the card history to list only IV3.
        issuedInvoice("IV1")
        issuedInvoice("IV2")
        issuedInvoice("IV3").addProperty("kind", 1)
        val history = route(PATH_INVOICE_HISTORY_LIST, InvoiceHistoryActivity::class.java)
        waitFor("history") { rows(history) == 2 }
        val cards = route(PATH_INVOICE_HISTORY_4_CARD_LIST, InvoiceHistory4CardActivity::class.java)
        waitFor("card history") { rows(cards) == 1 }

        // Row 0 is expected to be IV2, the later of the two kind-0 invoices, so the list is taken
        // to show the newest seeded invoice first.
        clickRow(history, 0)
        assertEquals("IV2", started(InvoiceDetailActivity::class.java).getStringExtra(PARAM_INVOICE_UUID))
    }

    @Test
    fun detailShowsTheIssuedInvoiceAndLeadsToEmailAndPdf() {
        issuedInvoice("IV1")
        val detail = route(PATH_INVOICE_DETAIL, InvoiceDetailActivity::class.java) { it.withString(PARAM_INVOICE_UUID, "IV1") }
        // The seed sets invoiceCode to "0110" plus the uuid, so "0110IV1" appears only once the
        // detail answer has been bound; the assertions below depend on that wait.
        waitFor("detail") { detail.findViewById<TextView>(R.id.invoice_detail_no).text.toString() == "0110IV1" }
        assertEquals("已开票", detail.findViewById<TextView>(R.id.invoice_detail_status).text.toString())
        assertEquals("某公司", detail.findViewById<CommonTableItemView>(R.id.invoice_company_account_name).content)

        detail.findViewById<View>(R.id.btn_invoice_download).performClick()
        assertEquals("a@b.cn", started(InvoiceDownloadActivity::class.java).getStringExtra(PARAM_SEND_EMAIL))
        detail.findViewById<View>(R.id.invoice_thumb_layout).performClick()
        // The thumbnail opens the preview with the seeded thirdUrl, which is backend.url()
        // followed by "files/invoice/IV1.pdf".
        assertEquals(backend.url() + "files/invoice/IV1.pdf", started(InvoicePdfPreviewActivity::class.java).getStringExtra(PARAM_INVOICE_URL))
    }

    @Test
    fun anElectricityOnlyInvoiceWithoutServiceFeeShowsItsAmount() {
        // orderType 1 and the removal of serviceFee must happen before route, because the backend
        // serves this same object when the detail is requested.
        issuedInvoice("IV1").apply {
            addProperty("orderType", 1)
            remove("serviceFee")
        }
        val detail = route(PATH_INVOICE_DETAIL, InvoiceDetailActivity::class.java) { it.withString(PARAM_INVOICE_UUID, "IV1") }
        waitFor("detail") { detail.findViewById<TextView>(R.id.invoice_detail_no).text.toString() == "0110IV1" }
        // The electricity row is expected to show the total amount 30.5 formatted as "30.50元", not
        // the seeded electricFee of 20.0.
        assertEquals("30.50元", detail.findViewById<CommonTableItemView>(R.id.invoice_electricity_fee).content)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.invoice_service_fee).visibility)
    }

    @Test
    fun aMailedPaperInvoiceShowsItsCourierNumberToCopy() {
        // invoiceMethod 2 with status 5 and a courierNo describe a mailed paper invoice. For it,
        // the status text, the download button and the copy control all change.
        issuedInvoice("IV1").apply {
            addProperty("invoiceMethod", 2)
            addProperty("status", 5)
            addProperty("courierNo", "SF123")
        }
        val detail = route(PATH_INVOICE_DETAIL, InvoiceDetailActivity::class.java) { it.withString(PARAM_INVOICE_UUID, "IV1") }
        // The safe call keeps the poll running while the lookup still returns null, instead of
        // throwing.
        waitFor("detail") { detail.findViewById<View>(R.id.invoice_mail_numbers_copy)?.visibility == View.VISIBLE }
        assertEquals("已寄出", detail.findViewById<TextView>(R.id.invoice_detail_status).text.toString())
        // The button is expected to be INVISIBLE rather than GONE, so it still takes up its space
        // in the layout.
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.btn_invoice_download).visibility)

        detail.findViewById<View>(R.id.invoice_mail_numbers_copy).performClick()
        // The copied number is read back from the system clipboard; primaryClip!! fails the test
        // if the click copied nothing.
        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF123", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    private fun download(email: String): InvoiceDownloadActivity {
        issuedInvoice("IV1")
        val page = route(PATH_INVOICE_DOWNLOAD, InvoiceDownloadActivity::class.java) {
            it.withString(PARAM_SEND_EMAIL, "a@b.cn").withString(PARAM_INVOICE_UUID, "IV1")
        }
        val field = page.findViewById<CommonTableItemView>(R.id.invoice_email)
        assertEquals("a@b.cn", field.content)
        field.findViewById<EditText>(R.id.common_table_item_edittext).setText(email)
        page.findViewById<View>(R.id.invoice_send_email).performClick()
        return page
    }

    @Test
    fun theInvoiceIsSentToTheAddressTyped() {
        val page = download("c@d.cn")
        // Success is detected by the page finishing; the toast and the backend's stored
        // businessEmail are checked only after that.
        waitFor("sent") { page.isFinishing }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        assertEquals("c@d.cn", state("invoices").single()["businessEmail"].asString)
    }

    @Test
    fun aRefusedAddressKeepsThePageOpenToRetry() {
        // "c.cn" has no "@", and the test expects it to be refused with a format toast.
        val page = download("c.cn")
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "邮箱格式不正确" }
        assertFalse(page.isFinishing)
        assertTrue(page.findViewById<View>(R.id.invoice_send_email).isEnabled)
        assertEquals("a@b.cn", state("invoices").single()["businessEmail"].asString)
    }

    /**
     * WRITE_EXTERNAL_STORAGE is granted on the shadow application before the screen is built, so
     * the screen's permission check passes during setup. [url] may be null and is passed as it is.
     */
    private fun preview(uuid: String, url: String?): InvoicePdfPreviewActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return route(PATH_PDF_PREVIEW, InvoicePdfPreviewActivity::class.java) {
            it.withString(PARAM_INVOICE_UUID, uuid).withString(PARAM_INVOICE_URL, url)
        }
    }

    @Test
    fun previewDownloadsThePdfAndShowsIt() {
        issuedInvoice("IV1")
        val page = preview("IV1", backend.url() + "files/invoice/IV1.pdf")
        // The finished download is expected at "<uuid>.pdf" in the app's external files directory.
        val saved = File(page.getExternalFilesDir(""), "IV1.pdf")
        waitFor("pdf saved") { saved.exists() }
        // The second wait, for "IV1_temp.pdf" to disappear, makes sure the download has completed
        // and not just started writing.
        waitFor("loaded") { !File(page.getExternalFilesDir(""), "IV1_temp.pdf").exists() }
        // ISO-8859-1 maps every byte to one char, so the first five bytes can be compared with the
        // standard "%PDF-" file header.
        assertTrue(String(saved.readBytes(), Charsets.ISO_8859_1).startsWith("%PDF-"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.error_view).visibility)
    }

    @Test
    fun previewOfAMissingFileShowsTheErrorView() {
        // IV9 was never seeded, so the backend has no such file, and the screen is expected to
        // show its error view and a toast.
        val page = preview("IV9", backend.url() + "files/invoice/IV9.pdf")
        waitFor("error") { page.findViewById<View>(R.id.error_view).visibility == View.VISIBLE }
        assertEquals("未获取到数据，请稍后重试", ShadowToast.getTextOfLatestToast())

        // With a null URL the error view is already visible right after setup, so no wait is
        // needed.
        val none = preview("IV9", null)
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.error_view).visibility)
    }
}
