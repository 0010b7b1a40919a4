/*
 * Walks the charge-start flow screen by screen. The charge provider's startScan opens the pile
 * query screen, and a typed or scanned code leads to the pile detail. The start button on the
 * detail then leads to the charge info screen. At each step the test reads the Intent the previous
 * screen queued and builds the next activity from it, so every extra is checked as it travels. The
 * refusals covered are an empty input, an unknown code, and a balance below the backend's
 * minBalance. The balance refusal ends in a dialog, and no order is created.
 */
package com.alrebex.sc.charge

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.alrebex.it.common.zxing.view.HwScanView
import com.alrebex.sc.charge.activity.ChargeInfoActivity
import com.alrebex.sc.charge.activity.ChargePileDetailActivity
import com.alrebex.sc.charge.activity.ChargeQueryPileActivity
import com.alrebex.sc.charge.bean.PileInfoBean
import com.alrebex.sc.charge.ChargeTestSupport.await
import com.alrebex.sc.charge.ChargeTestSupport.dialog
import com.alrebex.sc.charge.ChargeTestSupport.nextStarted
import com.alrebex.sc.charge.ChargeTestSupport.pass
import com.huawei.hms.hmsscankit.RemoteView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.ProviderManager

/** Scan or type a pile, see its detail and price, start charging; the refusals on the way. */
@RunWith(RobolectricTestRunner::class)
class ChargeStartTest {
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
     * startScan only queues the query screen's Intent, which is then built and set up under
     * Robolectric.
     */
    private fun openQueryPile(): ChargeQueryPileActivity {
        ProviderManager.getInstance().chargeProvider!!.startScan(RuntimeEnvironment.getApplication())
        val intent = nextStarted()!!
        assertEquals(ChargeQueryPileActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ChargeQueryPileActivity::class.java, intent).setup().get()
    }

    /**
     * Types the code and taps query, then waits for the detail Intent because the lookup answers
     * asynchronously. Returns only after the start button has become enabled.
     */
    private fun openDetail(query: ChargeQueryPileActivity, code: String): ChargePileDetailActivity {
        query.findViewById<EditText>(R.id.et_query_pile_code).setText(code)
        query.findViewById<Button>(R.id.btn_query_pile).performClick()
        var intent: android.content.Intent? = null
        // The Intent is caught inside the predicate because nextStarted consumes it.
        await { nextStarted()?.also { intent = it } != null }
        assertEquals(ChargePileDetailActivity::class.java.name, intent!!.component!!.className)
        val detail = Robolectric.buildActivity(ChargePileDetailActivity::class.java, intent).setup().get()
        await { detail.findViewById<Button>(R.id.btn_start_charge).isEnabled }
        return detail
    }

    @Test
    fun typedPileShowsDetailAndStartOpensChargeInfo() {
        val detail = openDetail(openQueryPile(), "P100001")
        assertEquals("国贸充电站", detail.findViewById<TextView>(R.id.tv_pile_address).text.toString())
        assertEquals("P100001", detail.findViewById<TextView>(R.id.tv_pile_info_num_value).text.toString())
        assertEquals("60kW", detail.findViewById<TextView>(R.id.tv_pile_info_power_value).text.toString())
        // The price total is only checked to be filled in, not for a particular amount.
        assertTrue(detail.findViewById<TextView>(R.id.tv_price_total).text.isNotEmpty())
        // The balance arrives separately from the rest of the detail, so it gets its own wait.
        await { detail.findViewById<TextView>(R.id.tv_pile_detail_account_balance).text.toString() == "100.00元" }

        detail.findViewById<Button>(R.id.btn_start_charge).performClick()
        var intent: android.content.Intent? = null
        // pass(3) moves the main looper's clock on at every poll, so the delayed posts the start
        // flow relies on get to run before the Intent is looked for.
        await {
            pass(3)
            nextStarted()?.also { intent = it } != null
        }
        assertEquals(ChargeInfoActivity::class.java.name, intent!!.component!!.className)
        assertEquals("P100001", intent!!.getStringExtra("param_pile_code"))
        // The Intent must carry the id of the order the backend created last.
        val order = backend.state().getAsJsonArray("orders").last().asJsonObject
        assertEquals(order.get("chargeOrderId").asString, intent!!.getStringExtra("param_charge_order_id"))
    }

    @Test
    fun scannedCodeOpensDetailWithTheQrCode() {
        val query = openQueryPile()
        val scan = query.findViewById<HwScanView>(R.id.hw_scan_view)
        (scan.getChildAt(0) as RemoteView).onScanned("QR-P100003")
        var intent: android.content.Intent? = null
        await { nextStarted()?.also { intent = it } != null }
        // The scanned text QR-P100003 resolves to pile P100003, and the raw scan is passed on as
        // param_qr_code alongside the PileInfoBean.
        assertEquals("P100003", (intent!!.getSerializableExtra("param_pile_info") as PileInfoBean).pileCode)
        assertEquals("QR-P100003", intent!!.getStringExtra("param_qr_code"))
    }

    @Test
    fun emptyInputAsksForACodeAndUnknownPileIsRefused() {
        val query = openQueryPile()
        // With no input, the check happens before any request, so the toast is asserted at once
        // without waiting.
        query.findViewById<Button>(R.id.btn_query_pile).performClick()
        assertEquals("请输入桩编码或桩编号", ShadowToast.getTextOfLatestToast())

        query.findViewById<EditText>(R.id.et_query_pile_code).setText("999999")
        query.findViewById<Button>(R.id.btn_query_pile).performClick()
        await { ShadowToast.getTextOfLatestToast() == "未找到充电桩" }
        // No screen may have been opened for the unknown code.
        assertNull(nextStarted())
    }

    @Test
    fun lowBalanceStartOffersRecharge() {
        // A minBalance of 100000 lies far above the 100.00 balance shown in the other test, so
        // starting must be refused.
        backend.state().addProperty("minBalance", 100000)
        // The number 200001 is expected to stand for pile P200001, the code the last assertion
        // searches the orders for.
        val detail = openDetail(openQueryPile(), "200001")
        detail.findViewById<Button>(R.id.btn_start_charge).performClick()
        await { dialog(detail) != null }
        val shown = dialog(detail)!!.dialog!!
        assertEquals("余额不足", shown.findViewById<TextView>(com.alrebex.sc.ui.R.id.common_dialog_title).text.toString())
        assertEquals("账户余额不足，请先充值", shown.findViewById<TextView>(com.alrebex.sc.ui.R.id.common_dialog_content).text.toString())
        // The start button is enabled again after the refusal, so the user can retry after
        // recharging.
        assertTrue(detail.findViewById<Button>(R.id.btn_start_charge).isEnabled)
        assertFalse(backend.state().getAsJsonArray("orders").any { it.asJsonObject.get("pileCode").asString == "P200001" })
    }
}
