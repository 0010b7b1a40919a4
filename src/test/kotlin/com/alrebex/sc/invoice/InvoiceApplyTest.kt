/*
 * Drives the invoice apply screen reached through router paths. Helpers inherited from
 * InvoiceTestBase seed paid orders and invoice titles and read back the backend's stored invoices.
 * An electronic apply enables the next step only once a valid email is typed into the head editor.
 * On success the page finishes with RESULT_OK, and the success page later opens the invoice's
 * detail. The refusals covered are a bad email, an order the server rejects, and a personal title
 * on a paper invoice. Each of them leaves the page open and stores no invoice.
 */
package com.alrebex.sc.invoice

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.invoice.activity.ApplyInvoiceSuccessActivity
import com.alrebex.sc.invoice.activity.InvoiceApplyActivity
import com.alrebex.sc.invoice.activity.InvoiceDetailActivity
import com.alrebex.sc.invoice.activity.InvoiceList4CardActivity
import com.alrebex.sc.invoice.activity.InvoiceOrderListActivity
import com.alrebex.sc.invoice.view.InvoiceHeadEditView
import com.alibaba.android.arouter.facade.Postcard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PARAM_CONSUME_UUID_LIST
import unnamed.PARAM_ELECTRIC_AMOUNT
import unnamed.PARAM_FROM_PAGE
import unnamed.PARAM_INVOICE_CARRIER
import unnamed.PARAM_INVOICE_UUID
import unnamed.PATH_APPLY
import unnamed.PATH_INVOICE_CARD_LIST
import unnamed.PATH_INVOICE_ORDER_LIST
import java.time.Duration

/** Applying for an invoice with the default title, and the page that confirms it. */
@RunWith(RobolectricTestRunner::class)
class InvoiceApplyTest : InvoiceTestBase() {

    /**
     * Opens the apply page through PATH_APPLY with the given order ids, a fixed amount of 12.5,
     * and the carrier. Carrier 0 is the default, and 1 is the value the paper test passes.
     */
    private fun apply(vararg orders: String, carrier: Int = 0): InvoiceApplyActivity =
        route(PATH_APPLY, InvoiceApplyActivity::class.java) { p: Postcard ->
            p.withSerializable(PARAM_CONSUME_UUID_LIST, arrayListOf(*orders)).withFloat(PARAM_ELECTRIC_AMOUNT, 12.5f)
                .withInt(PARAM_INVOICE_CARRIER, carrier)
        }

    private fun head(activity: Activity) = activity.findViewById<LinearLayout>(R.id.ll_invoice_head_container)

    private fun typeEmail(activity: Activity, email: String) {
        val container = head(activity)
        // The email field is the EditText at index 1 of the first InvoiceHeadEditView among the
        // head container's children.
        val edit = (0 until container.childCount).map { container.getChildAt(it) }.first { it is InvoiceHeadEditView } as LinearLayout
        (edit.getChildAt(1) as EditText).setText(email)
    }

    @Test
    fun electronicInvoiceIsIssuedAndTheSuccessPageLeadsToItsDetail() {
        paidOrder("o1", 20.0, 10.5)
        header("h1", 2, "某公司", "91110000", 1)
        val page = apply("o1")
        // The head container turns visible once the default title has loaded.
        waitFor("default title") { head(page).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_invoice_head_more_data).visibility)

        typeEmail(page, "a@b.cn")
        assertTrue(page.findViewById<View>(R.id.create_invoice_next_step).isEnabled)
        page.findViewById<View>(R.id.create_invoice_next_step).performClick()
        // The page finishes once the server has accepted the apply.
        waitFor("the apply answer") { page.isFinishing }

        val invoice = state("invoices").single()
        assertEquals("a@b.cn", invoice["businessEmail"].asString)
        assertEquals("h1", invoice["headerUuid"].asString)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        val success = open(ApplyInvoiceSuccessActivity::class.java)
        // PARAM_FROM_PAGE tells the success page it was reached from the automatic electronic
        // flow.
        assertEquals(ApplyInvoiceSuccessActivity.PAGE_INVOICE_AUTO, success.intent.getIntExtra(PARAM_FROM_PAGE, 0))
        assertEquals("发票已发送至邮箱", success.findViewById<TextView>(R.id.apply_success_tips).text.toString())
        // Moving the clock on seven seconds lets the success page's delayed step run, which opens
        // the new invoice's detail and finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(invoice["uuid"].asString, started(InvoiceDetailActivity::class.java).getStringExtra(PARAM_INVOICE_UUID))
        assertTrue(success.isFinishing)
    }

    @Test
    fun afterApplyingTheOrderAndCardPickListsShowTheEmptyText() {
        paidOrder("o1", 20.0, 10.5)
        header("h1", 2, "某公司", "91110000", 1)
        val orders = route(PATH_INVOICE_ORDER_LIST, InvoiceOrderListActivity::class.java)
        val cards = route(PATH_INVOICE_CARD_LIST, InvoiceList4CardActivity::class.java)
        // Both pick lists run the same flow: select all, go on to apply, then hand the apply
        // result back to the list.
        for (list in listOf(orders, cards)) {
            waitFor("rows") { rows(list) == 1 }
            list.findViewById<View>(R.id.invoice_order_info_select_all).performClick()
            list.findViewById<View>(R.id.invoice_order_info_next_step).performClick()
            // The apply page is started for a result, so its Intent is taken from the list's
            // pending request.
            val asked = shadowOf(list).nextStartedActivityForResult.intent
            val page = Robolectric.buildActivity(InvoiceApplyActivity::class.java, asked).setup().get()
            waitFor("default title") { head(page).visibility == View.VISIBLE }
            typeEmail(page, "a@b.cn")
            page.findViewById<View>(R.id.create_invoice_next_step).performClick()
            waitFor("the apply answer") { page.isFinishing }

            // Replaying the apply page's result code and Intent into the list makes it reload. The
            // applied order is no longer offered, so the list empties and shows its status text.
            shadowOf(list).receiveResult(asked, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            val status = list.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_base_status)
            waitFor("the emptied list") { rows(list) == 0 && status.visibility == View.VISIBLE }
            assertEquals("暂无可开票订单", status.text.toString())
        }
    }

    @Test
    fun aWrongEmailSendsNothing() {
        paidOrder("o1", 20.0, 10.5)
        header("h1", 1, "张三", "13800000000", 1)
        val page = apply("o1")
        waitFor("default title") { head(page).visibility == View.VISIBLE }

        typeEmail(page, "a@b")
        assertFalse(page.findViewById<View>(R.id.create_invoice_next_step).isEnabled)
        page.findViewById<View>(R.id.create_invoice_next_step).performClick()
        assertEquals("请填写正确的信息", ShadowToast.getTextOfLatestToast())
        // Idling lets any posted work run before checking that no invoice was stored.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(state("invoices").isEmpty())
        assertFalse(page.isFinishing)
    }

    @Test
    fun aRefusedApplyStaysOnThePageWithTheServersReason() {
        header("h1", 2, "某公司", "91110000", 1)
        // The order id gone is not seeded in this test, and the server refuses the apply for it.
        val page = apply("gone")
        waitFor("default title") { head(page).visibility == View.VISIBLE }
        typeEmail(page, "a@b.cn")
        page.findViewById<View>(R.id.create_invoice_next_step).performClick()

        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "订单不可开票" }
        assertFalse(page.isFinishing)
        // No screen may be opened after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aPaperInvoiceRefusesAPersonalTitle() {
        paidOrder("o1", 400.0, 150.0)
        header("h1", 1, "张三", "13800000000", 1)
        val page = apply("o1", carrier = 1)
        // The wait checks only that the mail container is present.
        waitFor("mail form") { page.findViewById<View>(R.id.ll_invoice_mail_container) != null }

        page.findViewById<View>(R.id.create_invoice_next_step).performClick()
        // The title check runs before any request, so the toast is there right after the click.
        assertEquals("请选择单位发票抬头", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(state("invoices").isEmpty())
    }
}
