/*
 * Tests the station guide detail page against the test backend. One test goes the full route: it
 * opens the guide list through the router, lays the list out so row 0 is bound, and taps that row.
 * It then builds the detail activity from the intent that was started. The other test opens the
 * detail page directly with an unknown guide id and checks the toast and the hidden content.
 * DetailTestSupport supplies the backend, the next started intent and polling on the main looper.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.StationGuideDetailActivity
import com.alrebex.sc.stationmap.activity.StationGuideListActivity
import com.alrebex.sc.stationmap.view.richtext.RichTextView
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

/**
 * A guide row opens the guide's detail: its text in the rich-text view and the view count the
 * backend kept; an unknown guide shows the refusal and no content.
 */
@RunWith(RobolectricTestRunner::class)
class StationGuideDetailTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun guideRowOpensItsDetail() {
        // A plain Activity is only the starting context the router needs; the router's intent is
        // then read back through nextStarted.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startGuideList(from, "st-1")
        val list = Robolectric.buildActivity(StationGuideListActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
            .findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content)
        DetailTestSupport.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Zero measure specs are UNSPECIFIED, and the fixed 1080×1920 layout afterwards makes the
        // RecyclerView bind its first rows. Without the layout,
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val page = Robolectric.buildActivity(StationGuideDetailActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        val content = page.findViewById<RichTextView>(R.id.tv_rich_text_content)
        // The rich text is parsed into child views after the detail request answers, so the test
        // waits for the first child. That child's text is the guide's plain text.
        DetailTestSupport.await { content.childCount > 0 }
        assertEquals("从地库B2入口进入，左转即到", (content.getChildAt(0) as TextView).text.toString())
        // The view count is the number the backend keeps for this guide, shown as text.
        assertEquals("31", page.findViewById<TextView>(R.id.tv_guide_view).text.toString())
    }

    @Test
    fun unknownGuideShowsTheRefusal() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startGuideDetail(from, "gd-none")
        val page = Robolectric.buildActivity(StationGuideDetailActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        // The toast appears only after the backend refuses the request, so the test polls for it
        // before comparing its wording.
        DetailTestSupport.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast())
        // When the detail fails, the whole content block stays GONE instead of showing empty
        // fields.
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_guide_detail).visibility)
    }
}
