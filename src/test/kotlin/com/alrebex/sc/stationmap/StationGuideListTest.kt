package com.alrebex.sc.stationmap

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.StationGuideListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend
import unnamed.StationGuideListAdapter
import unnamed.StationMapRouter

/**
 * The station's guides, opened through the router: the list shows them and a signed-in like counts up.
 */
@RunWith(RobolectricTestRunner::class)
class StationGuideListTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun listsGuidesAndLikeCountsUp() {
        DetailTestSupport.signIn(backend)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startGuideList(from, "st-1")
        val page = Robolectric.buildActivity(StationGuideListActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        val list = page.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content)
        DetailTestSupport.await { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("地库B2", row.findViewById<TextView>(R.id.tv_guide_content).text.toString())
        assertEquals("5", row.findViewById<TextView>(R.id.tv_guide_like).text.toString())
        row.findViewById<TextView>(R.id.tv_guide_like).performClick()
        DetailTestSupport.await { (list.adapter as StationGuideListAdapter).getItem(0)?.likeUp == 6 }
    }
}
