/*
 * Covers how the user chooses between charging orders and charge cards to invoice, and how picks
 * are totalled and passed on. Tests seed paid orders with paidOrder(id, electricity, service),
 * open the order or card list through its route, and select rows with clickRow or the select-all
 * control. They then check three things: the summary tip, whether the next-step button is enabled,
 * and the extras of the InvoiceApplyActivity intent that started returns. An order counts for its
 * electricity plus service money. For a paper invoice (carrier 1) the total must reach 500.
 */
package com.alrebex.sc.invoice

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.invoice.activity.InvoiceApplyActivity
import com.alrebex.sc.invoice.activity.InvoiceList4CardActivity
import com.alrebex.sc.invoice.activity.InvoiceOrderListActivity
import com.alrebex.sc.invoice.activity.SelectInvoiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MultiItemTypeAdapter
import unnamed.PARAM_CONSUME_UUID_LIST
import unnamed.PARAM_ELECTRIC_AMOUNT
import unnamed.PARAM_ELECTRIC_FEE
import unnamed.PARAM_INVOICE_CARRIER
import unnamed.PARAM_INVOICE_TYPE
import unnamed.PARAM_SERVICE_FEE
import unnamed.PATH_INVOICE_CARD_LIST
import unnamed.PATH_INVOICE_ORDER_LIST
import unnamed.ProviderManager

/** Choosing what to invoice, and picking charging orders or charge cards for it. */
@RunWith(RobolectricTestRunner::class)
class InvoicePickTest : InvoiceTestBase() {

    @Test
    fun mineInvoiceOpensTheChoiceOfOrdersOrCards() {
        // A bare Activity stands in for the screen that calls startInvoice. open then builds the
        // SelectInvoiceActivity that the provider started from it.
        val mine = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProviderManager.getInstance().invoiceProvider!!.startInvoice(mine)
        val select = open(SelectInvoiceActivity::class.java)

        select.findViewById<View>(R.id.v_invoice_charge_item).performClick()
        // The charging-order item starts the order list with carrier 0. The -1 default makes a
        // missing extra fail the assertion.
        assertEquals(0, started(InvoiceOrderListActivity::class.java).getIntExtra(PARAM_INVOICE_CARRIER, -1))
        select.findViewById<View>(R.id.v_invoice_card_item).performClick()
        // started is called here only for its check that the card list was the activity started.
        started(InvoiceList4CardActivity::class.java)
    }

    @Test
    fun selectedOrdersAreSummedAndHandedToTheApplyPage() {
        // Totals: o1 is 20.0 + 10.5 = 30.5 and o2 is 5.0 + 2.0 = 7.0, so selecting both gives the
        // "37.50元" in the tip.
        paidOrder("o1", 20.0, 10.5)
        paidOrder("o2", 5.0, 2.0)
        val list = route(PATH_INVOICE_ORDER_LIST, InvoiceOrderListActivity::class.java)
        waitFor("orders") { rows(list) == 2 }

        list.findViewById<View>(R.id.invoice_order_info_select_all).performClick()
        assertEquals("已选2个订单，共37.50元", list.findViewById<TextView>(R.id.tv_invoice_tips).text.toString())
        val next = list.findViewById<Button>(R.id.invoice_order_info_next_step)
        assertTrue(next.isEnabled)
        next.performClick()

        val apply = started(InvoiceApplyActivity::class.java)
        // The electricity extras are 20 + 5 = 25 and the service extras are 10.5 + 2 = 12.5. The
        // electric amount adds the fixed totalPower that paidOrder seeds for every order.
        assertEquals(25f, apply.getFloatExtra(PARAM_ELECTRIC_FEE, 0f), 0.001f)
        assertEquals(12.5f, apply.getFloatExtra(PARAM_SERVICE_FEE, 0f), 0.001f)
        assertEquals(25f, apply.getFloatExtra(PARAM_ELECTRIC_AMOUNT, 0f), 0.001f) // 12.5 kWh each
        // Order ids arrive in list order. Invoice type 0 marks an order invoice, while the card
        // flow sends 1.
        assertEquals(listOf("o1", "o2"), apply.getSerializableExtra(PARAM_CONSUME_UUID_LIST))
        assertEquals(0, apply.getIntExtra(PARAM_INVOICE_TYPE, -1))
    }

    @Test
    fun aRowTappedWhileTheListReloadsAfterApplyingIsCountedOnce() {
        paidOrder("o1", 20.0, 10.5)
        paidOrder("o2", 5.0, 2.0)
        val list = route(PATH_INVOICE_ORDER_LIST, InvoiceOrderListActivity::class.java)
        waitFor("orders") { rows(list) == 2 }
        val next = list.findViewById<Button>(R.id.invoice_order_info_next_step)
        clickRow(list, 0)
        next.performClick()
        // back from a successful apply the list reloads page 1; o2 is tapped before that answer arrives, and again after
        shadowOf(list).receiveResult(started(InvoiceApplyActivity::class.java), Activity.RESULT_OK, null)
        // Reads the adapter's item at position 1 each time it is called. Comparing by identity
        // shows whether the reload has replaced the row objects.
        val shown = { (list.findViewById<RecyclerView>(R.id.pull_layout_content).adapter as MultiItemTypeAdapter<*>).getItem(1) }
        val before = shown()
        clickRow(list, 1)
        // Waits until the reloaded page 1 has replaced the row data, so the second tap on o2 lands
        // on the new items.
        waitFor("page 1 again") { shown() !== before }
        clickRow(list, 1)
        // Only o2 is expected to remain selected: o1 is dropped after the successful apply, and
        // the two taps around the reload count o2 once, giving 5.0 + 2.0 = "7.00元".
        assertEquals("已选1个订单，共7.00元", list.findViewById<TextView>(R.id.tv_invoice_tips).text.toString())
        next.performClick()
        assertEquals(listOf("o2"), started(InvoiceApplyActivity::class.java).getSerializableExtra(PARAM_CONSUME_UUID_LIST))
    }

    @Test
    fun paperInvoiceNeedsFiveHundredYuanAndUnselectingClearsSelectAll() {
        // o1 totals 300 + 150 = 450 and o2 totals 60 + 0 = 60, so only both together (510) reach
        // the paper threshold of 500.
        paidOrder("o1", 300.0, 150.0)
        paidOrder("o2", 60.0, 0.0)
        // Carrier 1 is sent as an int extra on the route, and the list applies the paper-invoice
        // rule because of it.
        val list = route(PATH_INVOICE_ORDER_LIST, InvoiceOrderListActivity::class.java) { it.withInt(PARAM_INVOICE_CARRIER, 1) }
        waitFor("orders") { rows(list) == 2 }
        val next = list.findViewById<Button>(R.id.invoice_order_info_next_step)
        val tips = list.findViewById<TextView>(R.id.tv_invoice_tips)

        clickRow(list, 0)
        assertFalse(next.isEnabled)
        // With 450 selected, next stays disabled and the tip adds the 500 threshold.
        assertEquals("已选1个订单，共450.00元，满500元可开票", tips.text.toString())

        list.findViewById<View>(R.id.invoice_order_info_select_all).performClick()
        assertTrue(next.isEnabled)
        // Unselecting o2 drops the total back to 450. That also clears the select-all check and
        // disables next again.
        clickRow(list, 1)
        assertFalse(list.findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked)
        assertFalse(next.isEnabled)
    }

    @Test
    fun chargeCardsAreInvoicedByTheirPrice() {
        // Nothing is seeded here; the card list relies on a card that the backend already holds.
        val list = route(PATH_INVOICE_CARD_LIST, InvoiceList4CardActivity::class.java)
        waitFor("cards") { rows(list) == 1 }   // the seeded card bought for 90
        clickRow(list, 0)
        assertEquals("已选1张电卡，共90.00元", list.findViewById<TextView>(R.id.tv_invoice_tips).text.toString())

        list.findViewById<View>(R.id.invoice_order_info_next_step).performClick()
        val apply = started(InvoiceApplyActivity::class.java)
        // For a card, the electric amount is its purchase price of 90. The invoice type is 1 and
        // the consume list holds the card's uuid, "cd-1".
        assertEquals(90f, apply.getFloatExtra(PARAM_ELECTRIC_AMOUNT, 0f), 0.001f)
        assertEquals(1, apply.getIntExtra(PARAM_INVOICE_TYPE, -1))
        assertEquals(listOf("cd-1"), apply.getSerializableExtra(PARAM_CONSUME_UUID_LIST))
    }
}
