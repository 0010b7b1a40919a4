/*
 * Drives the price-detail and receipt-printing screens end to end under Robolectric, against a
 * backend started fresh for every test. Each test opens a screen the way the app does, through
 * OrderNavigator or the router, then reads back the Intent that was queued. It asserts the
 * Intent's target class and builds that activity from it, so the extras the app wrote are the ones
 * the screen receives. The receipt test first settles an order by starting and stopping a charge
 * through ChargeApi. It then prints a receipt for that order twice and expects the second attempt
 * to be turned away with a toast. Every wait runs the main looper through await, because answers
 * come back off the main thread.
 */
package com.alrebex.sc.charge

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.charge.ChargeTestSupport.await
import com.alrebex.sc.charge.ChargeTestSupport.confirm
import com.alrebex.sc.charge.ChargeTestSupport.nextStarted
import com.alrebex.sc.charge.activity.ChargeRuleActivity
import com.alrebex.sc.charge.activity.PrintReceiptActivity
import com.alrebex.sc.charge.activity.PrintReceiptSuccessActivity
import com.alrebex.sc.charge.bean.StartChargeBean
import com.alrebex.sc.charge.bean.StopChargeBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.ApiResponseError
import unnamed.ChargeApi
import unnamed.OrderNavigator
import unnamed.ResponseCallback
import unnamed.ServiceLocator
import unnamed.chargePrintReceiptOrderNoParam
import unnamed.chargePrintReceiptPath

/** The pile's price detail (billing periods), and printing a free-parking receipt for a settled order. */
@RunWith(RobolectricTestRunner::class)
class ChargeRuleReceiptTest {
    /**
     * A new backend is started before each test and stopped after it, so each test sees only the
     * orders it creates itself.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ChargeTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Gives the list a 1080×1920 layout pass so RecyclerView binds its rows. Without it,
     * findViewHolderForAdapterPosition returns null and the !! in the callers throws.
     */
    private fun list(activity: android.app.Activity): RecyclerView =
        activity.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content).apply {
            // measure(0, 0) is an UNSPECIFIED spec; the explicit layout bounds on the next line
            // are what give the list its viewport.
            measure(0, 0)
            layout(0, 0, 1080, 1920)
        }

    /**
     * Navigating only queues a start Intent on the shadow application. The Intent is taken back
     * with nextStarted and the activity is built from it.
     */
    private fun openRule(pileCode: String): ChargeRuleActivity {
        OrderNavigator.navigateToPriceDetail(RuntimeEnvironment.getApplication(), "op-1", pileCode)
        val intent = nextStarted()!!
        assertEquals(ChargeRuleActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ChargeRuleActivity::class.java, intent).setup().get()
    }

    @Test
    fun priceDetailListsTheBillingPeriods() {
        val rule = openRule("P100001")
        // Rows arrive asynchronously, so the adapter count is polled without forcing a layout;
        // pile P100001 is expected to have two billing periods.
        await { rule.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content).adapter?.itemCount == 2 }
        // A layout is forced only once the count is reached, so the first row's holder exists.
        val row = list(rule).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("00:00-08:00", row.findViewById<TextView>(com.alrebex.sc.stationmap.R.id.tv_charge_rule_time).text.toString())
    }

    @Test
    fun priceDetailOfAnUnknownPileIsRefused() {
        val rule = openRule("NOPE")
        // The unknown code is answered with an error whose message is shown as a toast, and the
        // wait ends only on that exact text.
        await { ShadowToast.getTextOfLatestToast() == "未找到充电桩" }
        // The adapter must be attached but empty after the refusal; a null adapter would fail this
        // assertion.
        assertEquals(0, rule.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content).adapter?.itemCount)
    }

    /**
     * Settles an order on P100001 by starting and then stopping a charge, so the receipt screen
     * has something to print for.
     */
    private fun settledOrder(): String {
        var done = false
        // One untyped callback serves both calls. The unchecked casts are tolerated because
        // onSuccess ignores its argument, and any error fails the test at once.
        val callback = object : ResponseCallback<Any?> {
            override fun onSuccess(t: Any?) {
                done = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        }
        @Suppress("UNCHECKED_CAST")
        ChargeApi.startCharge("op-1", "P100001", "", "", "", callback as ResponseCallback<StartChargeBean?>)
        await { done }
        // The new order's id is taken from the last entry of the backend's orders array.
        val orderId = backend.state().getAsJsonArray("orders").last().asJsonObject.get("chargeOrderId").asString
        // done is reset so the second await waits for stopCharge instead of passing at once on the
        // start's answer.
        done = false
        @Suppress("UNCHECKED_CAST")
        ChargeApi.stopCharge("op-1", "P100001", orderId, callback as ResponseCallback<StopChargeBean?>)
        await { done }
        return orderId
    }

    private fun openReceipt(orderId: String): PrintReceiptActivity {
        // The router only queues the start Intent; the order id travels in the extra named by
        // chargePrintReceiptOrderNoParam.
        ServiceLocator.router().build(chargePrintReceiptPath).withString(chargePrintReceiptOrderNoParam, orderId)
            .navigation(RuntimeEnvironment.getApplication())
        val intent = nextStarted()!!
        assertEquals(PrintReceiptActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PrintReceiptActivity::class.java, intent).setup().get()
        // Returns only after exactly one row has loaded, the row the tests later tap to choose a
        // printer.
        await { page.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content).adapter?.itemCount == 1 }
        return page
    }

    @Test
    fun choosingAPrinterPrintsTheReceiptOnce() {
        val orderId = settledOrder()
        val page = openReceipt(orderId)
        val print = page.findViewById<Button>(R.id.btn_print_receipt)
        // The print button stays disabled until a row has been chosen.
        assertFalse(print.isEnabled)
        list(page).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(print.isEnabled)
        print.performClick()
        // confirm taps the right-hand button of the sc_dialog confirmation, idling the looper
        // before and after the tap.
        confirm(page)
        var success: Intent? = null
        // nextStarted pops the queue, so the Intent is captured inside the predicate; a second
        // call would return a later Intent or null.
        await { nextStarted()?.also { success = it } != null }
        assertEquals(PrintReceiptSuccessActivity::class.java.name, success!!.component!!.className)
        val done = Robolectric.buildActivity(PrintReceiptSuccessActivity::class.java, success).setup().get()
        assertEquals("请到收费亭1号领取停车小票", done.findViewById<TextView>(R.id.apply_success_message).text.toString())

        // Printing for the same order again must be refused: the second attempt ends in a toast
        // rather than the success page.
        val again = openReceipt(orderId)
        list(again).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        again.findViewById<View>(R.id.btn_print_receipt).performClick()
        confirm(again)
        await { ShadowToast.getTextOfLatestToast() == "已领取过停车优惠" }
    }
}
