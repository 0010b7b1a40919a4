/*
 * Before each test, setUp starts a charge at pile P100001 through ChargeApi, waits for the success
 * callback, and keeps the id of the last order in the backend state. Both tests open
 * ChargeInfoActivity through the charge provider's charging route for that order. The charging
 * test calls ChargeTestSupport.pass inside each await before reading the screen. It follows the
 * stop from the first click, through confirmation and the loading state, to the settled order's
 * detail page.
 */
package com.alrebex.sc.charge

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.alrebex.sc.charge.ChargeTestSupport.await
import com.alrebex.sc.charge.ChargeTestSupport.confirm
import com.alrebex.sc.charge.ChargeTestSupport.nextStarted
import com.alrebex.sc.charge.ChargeTestSupport.pass
import com.alrebex.sc.charge.activity.ChargeInfoActivity
import com.alrebex.sc.charge.activity.ChargeOrderDetailActivity
import com.alrebex.sc.charge.bean.StartChargeBean
import com.alrebex.sc.charge.bean.StopChargeBean
import com.alrebex.sc.charge.view.ChargeInfoLoading
import com.hd.chargePlatform.activity.MainActivity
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
import unnamed.ProviderManager
import unnamed.ResponseCallback
import unnamed.UUCLoginManager

/** Live charging info from the provider's resume route, stop (asked first) leading to the settled order's detail. */
@RunWith(RobolectricTestRunner::class)
class ChargeInfoTest {
    private lateinit var backend: Backend
    private lateinit var orderId: String

    @Before
    fun setUp() {
        backend = ChargeTestSupport.startSignedIn()
        // Set only by the success callback and awaited below. onError throws an AssertionError
        // carrying the error message.
        var done = false
        ChargeApi.startCharge("op-1", "P100001", "", "", "", object : ResponseCallback<StartChargeBean?> {
            override fun onSuccess(t: StartChargeBean?) {
                done = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        })
        await { done }
        // The last order in the backend state is taken as the one this start added.
        orderId = backend.state().getAsJsonArray("orders").last().asJsonObject.get("chargeOrderId").asString
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun chargeInfoIntent(): Intent {
        // Uses the operator, the pile and the stored order id. The target check below fails here
        // if the route opens another page.
        ProviderManager.getInstance().chargeProvider!!.startCharging(RuntimeEnvironment.getApplication(), "op-1", "P100001", orderId)
        val intent = nextStarted()!!
        assertEquals(ChargeInfoActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun status(activity: ChargeInfoActivity) = activity.findViewById<TextView>(R.id.tv_charge_status).text.toString()

    @Test
    fun chargingShowsProgressAndStopOpensTheSettledOrder() {
        val info = Robolectric.buildActivity(ChargeInfoActivity::class.java, chargeInfoIntent()).setup().get()
        await {
            pass(10)
            status(info) == "充电中"
        }
        assertEquals("国贸充电站", info.findViewById<TextView>(R.id.tv_pile_address).text.toString())
        assertEquals("桩编号：P100001", info.findViewById<TextView>(R.id.tv_charge_info_pile_code).text.toString())
        assertTrue(info.findViewById<Button>(R.id.btn_stop_charge).isEnabled)

        info.findViewById<Button>(R.id.btn_stop_charge).performClick()
        // Right after the click the order's status is still 1.0: stopping asks first, so nothing
        // reaches the backend before confirm.
        assertEquals(1.0, backend.state().getAsJsonArray("orders").last().asJsonObject.get("orderStatus").asDouble, 0.0)
        confirm(info)
        // While the stop runs, back asks first and keeps the screen.
        await { info.findViewById<ChargeInfoLoading>(R.id.v_charge_info_loading).loadingStatus == ChargeInfoLoading.STOP_LOADING }
        info.onBackPressed()
        await { ChargeTestSupport.dialog(info) != null }
        assertFalse(info.isFinishing)
        var detail: Intent? = null
        // Calls pass on each round until some screen is started, and keeps that intent for the
        // checks below.
        await {
            pass(10)
            nextStarted()?.also { detail = it } != null
        }
        assertEquals(ChargeOrderDetailActivity::class.java.name, detail!!.component!!.className)
        assertEquals(orderId, detail!!.getStringExtra("param_charge_order_id"))
        assertTrue(info.isFinishing)

        val page = Robolectric.buildActivity(ChargeOrderDetailActivity::class.java, detail).setup().get()
        await { page.findViewById<TextView>(R.id.tv_order_detail_status)?.text.toString() == "已完成" }
        assertEquals("国贸充电站", page.findViewById<TextView>(R.id.tv_order_detail_station).text.toString())
        val paid = backend.state().getAsJsonArray("orders").last().asJsonObject.get("deductibleMoney").asDouble
        // The total is "¥" followed by the backend's deductibleMoney to two decimals; for example,
        // 12.5 is shown as "¥12.50".
        assertEquals(String.format("¥%.2f", paid), page.findViewById<TextView>(R.id.tv_order_price_total).text.toString())
    }

    @Test
    fun signedOutChargeInfoGoesHome() {
        val intent = chargeInfoIntent()
        // The token is replaced after the intent is built, so the page opens with the "expired"
        // token and must start MainActivity.
        UUCLoginManager.getInstance().saveAccessToken("expired")
        Robolectric.buildActivity(ChargeInfoActivity::class.java, intent).setup()
        var home: Intent? = null
        await { nextStarted()?.also { home = it } != null }
        assertEquals(MainActivity::class.java.name, home!!.component!!.className)
    }
}
