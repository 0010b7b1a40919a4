/*
 * Runs the charging order list against a signed-in stub backend. chargeAndSettle starts and stops
 * a charge through ChargeApi, so the backend holds one settled order before the list route is
 * opened. The test checks the order's row, opens the order's detail from it, and then applies the
 * operator filter. After choosing "op-2", the activity's operatorList holds only that id and the
 * list comes back empty.
 */
package com.alrebex.sc.charge

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.charge.ChargeTestSupport.await
import com.alrebex.sc.charge.ChargeTestSupport.nextStarted
import com.alrebex.sc.charge.activity.ChargeOrderActivity
import com.alrebex.sc.charge.activity.ChargeOrderDetailActivity
import com.alrebex.sc.charge.bean.StartChargeBean
import com.alrebex.sc.charge.bean.StopChargeBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import unnamed.ApiResponseError
import unnamed.ChargeApi
import unnamed.ProviderManager
import unnamed.ResponseCallback

/** The charging order list: a settled order is listed and opens its detail; the operator filter narrows the list. */
@RunWith(RobolectricTestRunner::class)
class ChargeOrderListTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ChargeTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** A charge started and stopped at [pileCode] through the app's ChargeApi. */
    private fun chargeAndSettle(pileCode: String) {
        var done = false
        // The operator and the other string arguments are left empty; only the pile code is
        // passed.
        ChargeApi.startCharge("", pileCode, "", "", "", object : ResponseCallback<StartChargeBean?> {
            override fun onSuccess(t: StartChargeBean?) {
                done = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        })
        await { done }
        // The stop needs the id of the order the start just added, taken as the last in the
        // backend state.
        val orderId = backend.state().getAsJsonArray("orders").last().asJsonObject.get("chargeOrderId").asString
        // done is reset before the stop; without the reset, the await below would return at once
        // on the value left by the start.
        done = false
        ChargeApi.stopCharge("", pileCode, orderId, object : ResponseCallback<StopChargeBean?> {
            override fun onSuccess(t: StopChargeBean?) {
                done = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        })
        await { done }
    }

    /**
     * The list lives in the activity's first fragment and is looked up again on each call.
     * requireView throws if that fragment has no view yet.
     */
    private fun list(activity: ChargeOrderActivity): RecyclerView =
        activity.supportFragmentManager.fragments[0].requireView().findViewById(com.alrebex.sc.ui.R.id.pull_layout_content)

    @Test
    fun settledOrderIsListedAndOperatorFilterNarrowsIt() {
        chargeAndSettle("P100001")
        ProviderManager.getInstance().chargeProvider!!.startChargeOrderList(RuntimeEnvironment.getApplication())
        val intent = nextStarted()!!
        assertEquals(ChargeOrderActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ChargeOrderActivity::class.java, intent).setup().get()
        // The adapter is read with ?. because it can still be null while the fragment loads.
        await { list(activity).adapter?.itemCount == 1 }
        // Measured and laid out by hand so position 0 has a view holder to click.
        list(activity).measure(0, 0)
        list(activity).layout(0, 0, 1080, 1920)
        val row = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("国贸充电站", row.findViewById<TextView>(R.id.tv_order_charge_station).text.toString())
        assertEquals("已完成", row.findViewById<TextView>(R.id.tv_order_charge_state).text.toString())
        row.performClick()
        val detail = nextStarted()!!
        assertEquals(ChargeOrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(backend.state().getAsJsonArray("orders").last().asJsonObject.get("chargeOrderId").asString,
            detail.getStringExtra("param_charge_order_id"))

        activity.findViewById<View>(R.id.tv_charge_order_list_filter).performClick()
        val chips = activity.findViewById<View>(R.id.ll_order_operation_brand_item)
        // Operator chips carry their operator id as a view tag. The test waits for the "op-2" chip
        // because the chips fill asynchronously.
        await { chips.findViewWithTag<View>("op-2") != null }
        chips.findViewWithTag<View>("op-2").performClick()
        activity.findViewById<View>(R.id.tv_order_filter_ok).performClick()
        assertEquals(arrayListOf("op-2"), activity.operatorList)
        // The settled order is not listed under "op-2", so the filtered list shrinks from 1 row to
        // 0.
        await { list(activity).adapter?.itemCount == 0 }
    }
}
