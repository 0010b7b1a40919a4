/*
 * Robolectric tests of the invoice title list and the create-or-edit form. Backend state is seeded
 * through header and read back through state("invoiceHeaders"). titles seeds two titles, routes to
 * the list with a selected uuid and a carrier, and waits until both rows show. The other tests
 * open the form, type into its fields, and wait for the backend to reflect the save, delete or
 * default change.
 */
package com.alrebex.sc.invoice

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import com.alrebex.sc.invoice.activity.InvoiceHeadCreateActivity
import com.alrebex.sc.invoice.activity.InvoiceHeadSuperviseActivity
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import com.alrebex.sc.ui.view.ScCommonDialog
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PARAM_HEAD_ITEM
import unnamed.PARAM_INVOICE_CARRIER
import unnamed.PARAM_INVOICE_UUID
import unnamed.PATH_CREATE_HEAD
import unnamed.PATH_HEAD_SUPERVISE
import unnamed.ServiceLocator

/** Invoice titles: the list (pick, set default, delete) and creating or editing one. */
@RunWith(RobolectricTestRunner::class)
class InvoiceTitleTest : InvoiceTestBase() {

    private fun titles(carrier: Int = 0): InvoiceHeadSuperviseActivity {
        header("h1", 2, "某公司", "91110000", 1)
        header("h2", 1, "张三", "13800000000", 0, full = false)
        val page = route(PATH_HEAD_SUPERVISE, InvoiceHeadSuperviseActivity::class.java) {
            it.withString(PARAM_INVOICE_UUID, "h1").withInt(PARAM_INVOICE_CARRIER, carrier)
        }
        // Waits for both seeded rows, so the tests below can address row 0 and row 1.
        waitFor("titles") { rows(page) == 2 }
        return page
    }

    @Test
    fun aPickedTitleGoesBackToTheApplyPage() {
        val page = titles()
        clickRow(page, 0)
        // A tap on a row ends the list with RESULT_OK and the chosen title under select_item. Here
        // h1 is the first row.
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("h1", (shadowOf(page).resultIntent.getSerializableExtra("select_item") as InvoiceHeaderBean).uuid)
    }

    @Test
    fun pickingTheMarkSetsTheDefaultAndALongPressDeletes() {
        val page = titles()
        row(page, 1).findViewById<View>(R.id.tv_head_default).performClick()
        // The backend state is checked first for the new default, and then h1 is checked to have
        // lost its mark, so only one title is default at a time.
        waitFor("default set") { state("invoiceHeaders").first { it["uuid"].asString == "h2" }["isDefault"].asInt == 1 }
        assertEquals(0, state("invoiceHeaders").first { it["uuid"].asString == "h1" }["isDefault"].asInt)
        // The row's mark is refreshed only after the backend answers, so it is awaited too.
        waitFor("marked") { row(page, 1).findViewById<CheckedTextView>(R.id.tv_head_default).isChecked }

        row(page, 0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The long press opens the confirm dialog under the sc_dialog tag, and its right button
        // confirms the delete.
        val dialog = page.supportFragmentManager.findFragmentByTag("sc_dialog") as ScCommonDialog
        dialog.dialog!!.findViewById<View>(R.id.common_dialog_right_btn).performClick()
        waitFor("deleted") { rows(page) == 1 }
        assertEquals(listOf("h2"), state("invoiceHeaders").map { it["uuid"].asString })
    }

    /** A delete confirm still open when the page is recreated (a rotation) closes, as it no longer knows its title. */
    @Test
    fun aDeleteConfirmOpenWhenThePageIsRecreatedCloses() {
        header("h1", 2, "某公司", "91110000", 1)
        // The page is started through the router from a plain activity, then built from the intent
        // that start produced. This gives the test its own controller, which it can recreate
        // below.
        ServiceLocator.router().build(PATH_HEAD_SUPERVISE).navigation(Robolectric.buildActivity(Activity::class.java).setup().get())
        val page = Robolectric.buildActivity(InvoiceHeadSuperviseActivity::class.java, started(InvoiceHeadSuperviseActivity::class.java)).setup()
        waitFor("titles") { rows(page.get()) == 1 }
        row(page.get(), 0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate runs the destroy and create of a configuration change. The fragment manager
        // would restore a shown dialog fragment, but this page must close it instead.
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(page.get().supportFragmentManager.findFragmentByTag("sc_dialog"))
    }

    @Test
    fun aPaperInvoiceTakesOnlyACompleteCompanyTitle() {
        header("h3", 2, "缺信息公司", "91110001", 0, full = false)
        val page = route(PATH_HEAD_SUPERVISE, InvoiceHeadSuperviseActivity::class.java) { it.withInt(PARAM_INVOICE_CARRIER, 1) }
        waitFor("titles") { rows(page) == 1 }
        clickRow(page, 0)
        // With carrier 1, an incomplete company title is refused with this toast. The list stays
        // open, and the title is handed to the create page to be completed.
        assertEquals("请补全单位电话、地址及开户行信息", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertEquals("h3", (started(InvoiceHeadCreateActivity::class.java).getSerializableExtra(PARAM_HEAD_ITEM) as InvoiceHeaderBean).uuid)
    }

    private fun type(page: Activity, item: Int, text: String) =
        page.findViewById<View>(item).findViewById<EditText>(R.id.common_table_item_edittext).setText(text)

    @Test
    fun aNewPersonalTitleIsSaved() {
        val page = route(PATH_CREATE_HEAD, InvoiceHeadCreateActivity::class.java)
        val save = page.findViewById<View>(R.id.create_invoice_head_save)
        type(page, R.id.invoice_person_account_name, "李四")
        // Save stays disabled until both the name and the number are filled.
        assertFalse(save.isEnabled)
        type(page, R.id.invoice_person_account_no, "13900000000")
        assertTrue(save.isEnabled)
        save.performClick()

        waitFor("saved") { page.isFinishing }
        val saved = state("invoiceHeaders").single()
        assertEquals("李四", saved["businessName"].asString)
        // The personal form stores invoiceType 1.
        assertEquals(1, saved["invoiceType"].asInt)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun aCompanyTitleNeedsItsTaxNumber() {
        val page = route(PATH_CREATE_HEAD, InvoiceHeadCreateActivity::class.java)
        page.findViewById<View>(R.id.invoice_type_company).performClick()
        type(page, R.id.invoice_company_account_name, "某公司")
        val save = page.findViewById<View>(R.id.create_invoice_head_save)
        assertFalse(save.isEnabled)
        // performClick runs the listener even on a disabled view, so the page's own check shows
        // the toast and nothing is sent.
        save.performClick()
        assertEquals("请填写正确的信息", ShadowToast.getTextOfLatestToast())
        // The looper is drained before the backend is checked, so any request posted by the click
        // would already have arrived.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(state("invoiceHeaders").isEmpty())
    }

    @Test
    fun anUnchangedEditIsNotSent() {
        // header returns the seeded title's JSON, which becomes the bean the edit page starts
        // with.
        val bean = Gson().fromJson(header("h2", 1, "张三", "13800000000", 0, full = false), InvoiceHeaderBean::class.java)
        val page = route(PATH_CREATE_HEAD, InvoiceHeadCreateActivity::class.java) { it.withSerializable(PARAM_HEAD_ITEM, bean) }
        page.findViewById<View>(R.id.create_invoice_head_save).performClick()
        // An edit with no changes is refused on the page itself. After a change, the save reaches
        // the backend.
        assertEquals("内容无变化", ShadowToast.getTextOfLatestToast())

        type(page, R.id.invoice_person_account_name, "张三丰")
        page.findViewById<View>(R.id.create_invoice_head_save).performClick()
        waitFor("modified") { state("invoiceHeaders").single()["businessName"].asString == "张三丰" }
    }
}
