/*
 * Tests the station filter screen against the test backend, both on its own and as it is opened
 * from the station list. Each test starts the backend and shares the same city before it runs. It
 * then opens ChargeFilterActivity, through the list's filter button or with a hand-built intent
 * carrying type 2, and waits until the chips have loaded. The tests tap chips, the remember box
 * and the header buttons, then read the result that Robolectric's shadow captured. One test feeds
 * that result back into the fragment by hand, since no real activity-result dispatch happens here.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.StationListTestSupport.await
import com.alrebex.sc.stationmap.StationListTestSupport.emptyText
import com.alrebex.sc.stationmap.StationListTestSupport.findText
import com.alrebex.sc.stationmap.StationListTestSupport.host
import com.alrebex.sc.stationmap.StationListTestSupport.layout
import com.alrebex.sc.stationmap.activity.ChargeFilterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import unnamed.StationListFragment

/**
 * The filter screen (api/search/stationFilter): the list's filter button opens it; the chosen
 * options go back to the list, which sends them as filterList and shows the count on its header.
 */
@RunWith(RobolectricTestRunner::class)
class StationFilterTest {
    /**
     * Reassigned inside a test that stops and restarts the backend, so tearDown always stops the
     * instance that is running at that point.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StationListTestSupport.start()
        // the city shared through the map provider (other screens may have chosen another)
        unnamed.ProviderManager.getInstance().stationMapProvider!!.setShareLocation(39.904989, 116.405285, "北京市", "c-bj")
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * The filter options arrive from the backend after setup, so the screen is not ready when
     * setup returns. The helper lays out the window and polls until a known chip's text exists;
     * without this, chip lookups would find nothing and the !! would throw.
     */
    private fun openFilter(intent: Intent): ChargeFilterActivity {
        val activity = Robolectric.buildActivity(ChargeFilterActivity::class.java, intent).setup().get()
        await {
            layout(activity.window.decorView)
            findText(activity.window.decorView, "个人桩") != null
        }
        return activity
    }

    private fun chip(activity: ChargeFilterActivity, text: String): TextView {
        // A fresh layout on each call makes sure views added or changed since the last lookup are
        // measured before the search, for example after a tap re-renders the chips.
        layout(activity.window.decorView)
        return findText(activity.window.decorView, text)!!
    }

    @Test
    fun choicesGoBackToTheListAndChangeItsQuery() {
        val fragment = StationListFragment.Instance.newInstance()
        val host = host(fragment)
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.pull_layout_content)
        await { list.adapter!!.itemCount > 0 }

        // The fragment starts the filter for a result, so the test reads the host's next started
        // intent instead of opening the screen itself.
        fragment.view!!.findViewById<TextView>(R.id.near_list_head_filter).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ChargeFilterActivity::class.java.name, started.component!!.className)
        // The type extra is read with a default of 0, so this checks that the list really sent 2
        // rather than leaving it out.
        assertEquals(2, started.getIntExtra("type", 0))

        val filter = openFilter(started)
        chip(filter, "个人桩").performClick()
        // The chip is looked up again after the click rather than reusing the first reference,
        // because the tap may rebuild the chip views.
        assertTrue(chip(filter, "个人桩").isSelected)
        filter.findViewById<TextView>(R.id.tv_station_list_filter_ok).performClick()

        assertTrue(filter.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        val result = shadowOf(filter).resultIntent
        // One chosen chip gives a count of 1, and the bean JSON holds one type-2 group with a
        // single sub-type. The whole string is compared, so field order and spacing are part of
        // the expectation.
        assertEquals(1, result.getIntExtra(ChargeFilterActivity.FILTER_COUNT_KEY, 0))
        assertEquals("{\"selectedCount\":1,\"filterList\":[{\"type\":2,\"subTypeList\":[\"22\"]}]}",
            result.getStringExtra(ChargeFilterActivity.FILTER_BEAN_KEY))

        // Under Robolectric the result is not routed back to the fragment, so the test calls
        // onActivityResult directly with the list's own request code.
        fragment.onActivityResult(StationListFragment.REQUEST_CODE_FILTER, Activity.RESULT_OK, result)
        // no station of the city is a private pile
        await { list.adapter!!.itemCount == 0 && emptyText(fragment.view!!) != null }
        // The header badge shows the selectedCount from the returned result as text.
        assertEquals("1", fragment.view!!.findViewById<TextView>(R.id.near_list_head_filter_count).text.toString())
    }

    @Test
    fun rememberedChoicesComeBackAndClearEmptiesThem() {
        // A throwaway Activity only serves as the intent's context; the same intent is reused for
        // both openings below.
        val intent = Intent(Robolectric.buildActivity(Activity::class.java).get(), ChargeFilterActivity::class.java).putExtra("type", 2)
        val first = openFilter(intent)
        chip(first, "免费停车").performClick()
        (first.findViewById<android.view.View>(R.id.remind_my_choose_check) as CheckBox).isChecked = true
        first.findViewById<TextView>(R.id.tv_station_list_filter_ok).performClick()

        // A second, separate activity instance reads the remembered state: both the checkbox and
        // the chip come back selected.
        val second = openFilter(intent)
        assertTrue((second.findViewById<android.view.View>(R.id.remind_my_choose_check) as CheckBox).isChecked)
        assertTrue(chip(second, "免费停车").isSelected)

        // Clear deselects the chip, and OK then returns an empty string (not null) for the bean
        // and 0 for the count. The -1 default proves that the count extra is really present.
        second.findViewById<TextView>(R.id.tv_station_list_filter_clear).performClick()
        assertFalse(chip(second, "免费停车").isSelected)
        second.findViewById<TextView>(R.id.tv_station_list_filter_ok).performClick()
        // nothing chosen: no filter goes back
        assertEquals("", shadowOf(second).resultIntent.getStringExtra(ChargeFilterActivity.FILTER_BEAN_KEY))
        assertEquals(0, shadowOf(second).resultIntent.getIntExtra(ChargeFilterActivity.FILTER_COUNT_KEY, -1))
    }

    @Test
    fun exclusiveGroupKeepsOneChoice() {
        val intent = Intent(Robolectric.buildActivity(Activity::class.java).get(), ChargeFilterActivity::class.java).putExtra("type", 2)
        val filter = openFilter(intent)
        chip(filter, "免费停车").performClick()
        // These two chips form an exclusive group: selecting the second one deselects the first.
        chip(filter, "限时免费").performClick()
        assertFalse(chip(filter, "免费停车").isSelected)
        assertTrue(chip(filter, "限时免费").isSelected)
    }

    @Test
    fun refusedFilterRequestShowsTheEmptyViewAndCancelReturnsNothing() {
        // The backend is stopped before the screen opens, so the options request fails and the
        // base status view becomes visible instead of the chips.
        backend.stop()
        val intent = Intent(Robolectric.buildActivity(Activity::class.java).get(), ChargeFilterActivity::class.java).putExtra("type", 2)
        val filter = Robolectric.buildActivity(ChargeFilterActivity::class.java, intent).setup().get()
        await { filter.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_base_status)?.visibility == android.view.View.VISIBLE }
        assertNotNull((filter.findViewById<android.view.View>(com.alrebex.sc.ui.R.id.tv_base_status) as TextView).text)

        // Cancel finishes the screen with RESULT_CANCELED and sets no filter result.
        filter.findViewById<TextView>(R.id.tv_station_list_filter_cancel).performClick()
        assertTrue(filter.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).resultCode)
        // Restarted so that tearDown has a running backend to stop.
        backend = StationListTestSupport.start()
    }
}
