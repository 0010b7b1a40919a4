/*
 * Tests the charge pile list opened through StationMapRouter against the test backend. The router
 * call passes the station id and counts, and the activity is built from the intent it starts. The
 * header tab shows the idle count handed over. The first page fragment's RecyclerView loads the
 * station's DC piles from the backend, and the test reads them through its adapter. An unknown
 * station leaves that list empty and shows the backend's refusal as a toast.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.StationPileListActivity
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.StationMapRouter
import unnamed.StationPileListAdapter

/**
 * The terminal list opened through the router: tabs carry the idle/total counts handed over, the DC
 * page lists the station's DC piles from the backend; an unknown station shows the refusal.
 */
@RunWith(RobolectricTestRunner::class)
class StationPileListTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(stationUuid: String): StationPileListActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The counts passed here are what the tabs display. The idle DC count of 1 is checked
        // below.
        StationMapRouter.startPileList(from, stationUuid, 1, 2, 0, 0, 1, 1)
        return Robolectric.buildActivity(StationPileListActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
    }

    private fun dcAdapter(page: StationPileListActivity): StationPileListAdapter {
        // Takes the first page fragment as the DC page; its view holds the list that shows the DC
        // piles.
        val view = page.supportFragmentManager.fragments[0].requireView()
        return view.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content).adapter as StationPileListAdapter
    }

    @Test
    fun dcTabListsTheDcPiles() {
        val page = open("st-1")
        val dcTab = page.findViewById<TextView>(R.id.tv_pile_item_count_idle)
        // This count comes from the intent alone, so it shows before any request answers.
        assertEquals("1", dcTab.text.toString())
        val adapter = dcAdapter(page)
        DetailTestSupport.await { adapter.itemCount > 0 }
        // The piles are compared in the order the backend returned them, by pile code.
        assertEquals(listOf("P100001", "P100002"), adapter.datas.map(ChargeStationPileBean.RowsBean::pileCode))
    }

    @Test
    fun unknownStationShowsTheRefusal() {
        val page = open("st-none")
        DetailTestSupport.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast())
        // After the refusal the DC list stays empty.
        assertEquals(0, dcAdapter(page).itemCount)
    }
}
