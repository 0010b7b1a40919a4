package com.alrebex.sc.stationmap

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.StationListTestSupport.await
import com.alrebex.sc.stationmap.StationListTestSupport.emptyText
import com.alrebex.sc.stationmap.StationListTestSupport.host
import com.alrebex.sc.stationmap.StationListTestSupport.names
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.NearStationManager
import unnamed.SpUtils
import unnamed.StationListFragment

/**
 * The list tab: the backend's stations of the list's city (fast-charging first by default), paged
 * 20 at a time; an empty city shows the empty wording; a refused request keeps the rows and toasts.
 */
@RunWith(RobolectricTestRunner::class)
class StationListTest {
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

    private fun open(): Pair<StationListFragment, RecyclerView> {
        val fragment = StationListFragment.Instance.newInstance()
        host(fragment)
        return fragment to fragment.view!!.findViewById(R.id.pull_layout_content)
    }

    @Test
    fun listTabShowsTheCitysStations() {
        unnamed.AppState.markPrivacyPolicyVersion(1)
        unnamed.AppState.markGuideShown(com.hd.chargePlatform.activity.SplashActivity.GUIDE_VERSION)
        val main = org.robolectric.Robolectric.buildActivity(com.hd.chargePlatform.activity.MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(com.hd.chargePlatform.R.id.include_station_list).performClick()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<StationListFragment>().single()
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.pull_layout_content)
        await { list.adapter!!.itemCount > 0 }

        // default: the saved city (Beijing), DC stations only, nearest first
        assertEquals(listOf("国贸充电站", "延庆服务区充电站"), names(list))
        assertEquals("北京市", fragment.view!!.findViewById<android.widget.TextView>(R.id.near_list_location).text.toString())
    }

    @Test
    fun nextPageIsAppendedAndARefreshStartsOver() {
        // 25 more DC stations in Beijing: two pages of 20
        val stations = backend.state().getAsJsonArray("stations")
        val first = stations[0].asJsonObject
        for (i in 1..25) {
            val copy: JsonObject = first.deepCopy()
            copy.addProperty("stationUuid", "st-x$i")
            copy.addProperty("stationName", "加站$i")
            stations.add(copy)
        }
        val (fragment, list) = open()
        await { list.adapter!!.itemCount > 0 }
        assertEquals(20, list.adapter!!.itemCount)

        StationListFragment::class.java.getDeclaredMethod("loadMore").apply { isAccessible = true }.invoke(fragment)
        await { list.adapter!!.itemCount > 20 }
        assertEquals(27, list.adapter!!.itemCount)

        // a new sort starts from page 1 again instead of adding to the rows shown
        fragment.onChargeOrder(2, "价格最低", true)
        await { list.adapter!!.itemCount == 20 }
        assertEquals(20, list.adapter!!.itemCount)
    }

    /** A list filter kept with "remember my choice" shows its count on the header when the list opens again. */
    @Test
    fun aRememberedFilterShowsItsCountAtStart() {
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_station_map", "list_remind", true)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_station_map", "list_filter_selected", """{"selectedCount": 2, "filterList": []}""")
        val count = open().first.requireView().findViewById<TextView>(R.id.near_list_head_filter_count)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("2", count.text.toString())
    }

    @Test
    fun cityWithoutStationsShowsTheEmptyWording() {
        // the city chosen elsewhere (shared through the map provider) has no stations
        unnamed.ProviderManager.getInstance().stationMapProvider!!.setShareLocation(22.543096, 114.057865, "深圳市", "c-sz")
        val (fragment, _) = open()
        await { emptyText(fragment.view!!) != null }
        assertEquals("暂无符合条件的充电站", emptyText(fragment.view!!))
    }

    @Test
    fun refusedRequestKeepsTheRowsAndToasts() {
        val (fragment, list) = open()
        await { list.adapter!!.itemCount > 0 }
        backend.stop()
        ShadowToast.reset()

        fragment.onChargeType(1, "交流慢充", true)
        await { ShadowToast.getLatestToast() != null }
        assertEquals(2, list.adapter!!.itemCount)
        assertFalse(ShadowToast.getTextOfLatestToast().isNullOrEmpty())
        backend = StationListTestSupport.start()
    }

    @Test
    fun collectNeedsASignedInUser() {
        unnamed.UUCLoginManager.getInstance().clear()
        val (fragment, list) = open()
        await { list.adapter!!.itemCount > 0 }
        StationListTestSupport.layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_near_list_collect).performClick()
        await { true }
        // signed out: nothing is sent
        assertEquals(0, backend.state().getAsJsonArray("collected")?.size() ?: 0)

        StationListTestSupport.signIn(backend)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_near_list_collect).performClick()
        // the app marks the row once the backend's answer (sent after it stored the collect) is in
        await { (list.adapter as unnamed.NearListAdapter).getItem(0).isCollect == 1 }
        assertEquals("st-1", backend.state().getAsJsonArray("collected")[0].asString)
    }
}
