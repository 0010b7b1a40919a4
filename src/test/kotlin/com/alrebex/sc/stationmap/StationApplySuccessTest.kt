/*
 * Routes to the success page with a submission label, then checks that the started intent targets
 * StationApplySuccessActivity, that the tip contains the label and that the close button finishes
 * the page. Because the page is built from the captured intent, the label can only reach it
 * through the router's extras.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.widget.TextView
import com.alrebex.sc.stationmap.activity.StationApplySuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.StationMapRouter

/**
 * A submitted guide or comment lands on the success page through the router; its tip names what was
 * submitted and the close button ends the page.
 */
@RunWith(RobolectricTestRunner::class)
class StationApplySuccessTest {

    @Test
    fun routeShowsTipsAndCloses() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startApplySuccess(from, "充电指南")
        // nextStartedActivity consumes the intent that the router started from the throwaway
        // activity.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StationApplySuccessActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(StationApplySuccessActivity::class.java, intent).setup().get()
        val tips = page.findViewById<TextView>(R.id.tv_station_apply_success_tips).text.toString()
        assertTrue(tips, tips.contains("充电指南"))
        page.findViewById<TextView>(R.id.btn_station_close_apply_success).performClick()
        assertTrue(page.isFinishing)
    }
}
