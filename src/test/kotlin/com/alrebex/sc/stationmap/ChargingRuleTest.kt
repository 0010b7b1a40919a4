/*
 * Robolectric tests of the station fee block view and the fee-rule page it opens. refresh takes
 * the DC and AC rule lists, and the block shows the rule flagged as in effect. Its link starts
 * ChargingRuleActivity when DC rules exist and only toasts when none do. The started intent is
 * built into the page so its tabs and the first tab's list can be checked.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.ChargingRuleActivity
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import com.alrebex.sc.stationmap.view.ChargeStationFeeRuleView
import com.alrebex.sc.ui.view.tab.ScTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The detail page's fee block shows the current period and opens the fee-rule page with a DC and an
 * AC tab; without DC rules it only says there are none.
 */
@RunWith(RobolectricTestRunner::class)
class ChargingRuleTest {

    /**
     * One time period's price; the electricity and service halves add up to the total, so 1.6
     * gives 0.8 and 0.8. effectFlag 1 marks the period in effect.
     */
    private fun rule(start: String, end: String, price: Float, current: Boolean) = ChargeRulesBean().apply {
        startTime = start
        endTime = end
        hdFeePrice = price
        hdElecPrice = price / 2
        hdServicePrice = price / 2
        effectFlag = if (current) 1 else 0
    }

    @Test
    fun feeBlockOpensRulePageWithBothTabs() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ChargeStationFeeRuleView(host)
        val dc = arrayListOf(rule("00:00", "08:00", 0.8f, false), rule("08:00", "24:00", 1.6f, true))
        val ac = arrayListOf(rule("00:00", "24:00", 1.2f, true))
        view.refresh(dc, ac)
        // Only the second DC rule is flagged current, so its 08:00-24:00 span and its total, shown
        // with two decimals as 1.60, fill the block.
        assertEquals("08:00-24:00", view.findViewById<TextView>(R.id.tv_near_detail_current_time_value).text.toString())
        assertEquals("1.60", view.findViewById<TextView>(R.id.tv_near_detail_current_total_price).text.toString())

        view.findViewById<TextView>(R.id.tv_near_detail_charging_rule).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChargingRuleActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(ChargingRuleActivity::class.java, intent).setup().get()
        assertEquals(2, page.findViewById<ScTabLayout>(R.id.tl_charging_rule).tabCount)
        // The first fragment is the DC tab, and its list holds both DC periods.
        val list = page.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.rv_charging_rule_list)
        assertEquals(2, list.adapter?.itemCount)
    }

    @Test
    fun noDcRulesOnlyTellsSo() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ChargeStationFeeRuleView(host)
        // An empty DC list with a null AC list is accepted; the link then starts nothing and only
        // toasts.
        view.refresh(emptyList(), null)
        view.findViewById<TextView>(R.id.tv_near_detail_charging_rule).performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("暂无收费标准", ShadowToast.getTextOfLatestToast())
    }
}
