/*
 * Opens the order comments for st-1 through the router, against a stub backend restarted for each
 * test. open() waits until the adapter has items, then measures and lays out the list by hand at
 * 1080x1920 so that findViewHolderForAdapterPosition returns rows. The tests then read views in
 * those rows and check the backend's orderComments state or the next started activity.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.StationCommentListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend
import unnamed.StationCommentListAdapter
import unnamed.StationMapRouter

/**
 * The station's order comments, opened through the router: the list shows them, only the featured
 * one marked 精选; a like counts up for a signed-in user and sends a signed-out one to sign in.
 */
@RunWith(RobolectricTestRunner::class)
class StationCommentListTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(): Pair<StationCommentListActivity, RecyclerView> {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startCommentList(from, "st-1")
        val page = Robolectric.buildActivity(StationCommentListActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        val list = page.findViewById<RecyclerView>(com.alrebex.sc.ui.R.id.pull_layout_content)
        DetailTestSupport.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring with zero specs and laying out at fixed bounds makes the RecyclerView create
        // its visible rows without a window pass.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return page to list
    }

    @Test
    fun listsCommentsAndLikeCountsUp() {
        DetailTestSupport.signIn(backend)
        val (_, list) = open()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("车位好找", row.findViewById<TextView>(R.id.tv_comment_content).text.toString())
        row.findViewById<TextView>(R.id.tv_comment_like).performClick()
        // The wait is on the adapter item because its like count rises from 1 to 2 only after the
        // backend replies. The backend must also mark oc-1 as liked.
        DetailTestSupport.await { (list.adapter as StationCommentListAdapter).getItem(0)?.likeUp == 2 }
        assertEquals(true, backend.state().getAsJsonArray("orderComments").map { it.asJsonObject }.first { it["uuid"].asString == "oc-1" }["liked"].asBoolean)
    }

    @Test
    fun onlyTheFeaturedCommentIsMarked() {
        val (_, list) = open()
        // Returns the rank label of the row at a given adapter position; it throws if that row has
        // not been laid out.
        val rank = { row: Int -> list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.tv_comment_rank) }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("精选", rank(0).text.toString())
        assertEquals(View.VISIBLE, rank(0).visibility)
        assertEquals(View.GONE, rank(1).visibility)
    }

    @Test
    fun signedOutLikeGoesToSignIn() {
        val (_, list) = open()
        // Signed out, the like tap starts ProfilePage, and no like is sent.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_comment_like).performClick()
        assertEquals(com.alrebex.ucenter.ProfilePage::class.java.name, DetailTestSupport.nextStarted().component?.className)
    }
}
