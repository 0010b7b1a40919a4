/*
 * Tests comment submission against a stub backend that is restarted and signed in before each
 * test. open() follows the router and waits until the edit list is visible. fillIn() checks that
 * submit starts disabled, sets a four-star score and taps the first tag, which together enable
 * submit, then types the text. Each test then either finishes the page and reads the newest entry
 * of the backend's comments array, or stays on the page and compares that array's size.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.StationCommentEditActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.StationMapRouter
import java.io.File
import java.io.FileOutputStream

/**
 * Writing a station comment through its route: score and a tag enable the submit; a photo is
 * uploaded before the comment is recorded; an empty text is refused and the page stays open.
 */
@RunWith(RobolectricTestRunner::class)
class StationCommentEditTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
        DetailTestSupport.signIn(backend)
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(): StationCommentEditActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startCommentEdit(from, "st-1")
        val page = Robolectric.buildActivity(StationCommentEditActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        DetailTestSupport.await { page.findViewById<View>(R.id.rv_comment_edit).visibility == View.VISIBLE }
        return page
    }

    private fun fillIn(page: StationCommentEditActivity, content: String) {
        val submit = page.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_header_right)
        assertFalse(submit.isEnabled)
        page.findViewById<RatingBar>(R.id.rb_comment_edit_score).rating = 4f
        val tags = page.findViewById<RecyclerView>(R.id.rv_comment_edit_tag)
        DetailTestSupport.await { tags.findViewHolderForAdapterPosition(0) != null }
        // The click goes to the tag's tv_comment_tag view inside the row, not to the row itself.
        tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_comment_tag).performClick()
        assertTrue(submit.isEnabled)
        page.findViewById<EditText>(R.id.et_comment_edit_content).setText(content)
    }

    @Test
    fun commentWithAPhotoIsRecorded() {
        val page = open()
        fillIn(page, "车位好找，充电很快")
        val photo = File(page.cacheDir, "comment.jpg")
        // An 8x8 JPEG gives the page a real file to upload.
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The path is delivered as if the image picker had returned it, so the submit has to
        // upload it before the comment is posted.
        page.handleFilePathCallback(listOf(photo.path))
        page.findViewById<View>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        DetailTestSupport.await { page.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // last() picks the newest comment, because the array can already hold other comments.
        val comment = backend.state().getAsJsonArray("comments").last().asJsonObject
        assertEquals("st-1", comment["stationUuid"].asString)
        assertEquals(0, comment["commentType"].asInt)
        assertEquals(4, comment["score"].asInt)
        assertEquals(1, comment.getAsJsonArray("tagList").size())
        val images = comment.getAsJsonArray("images")
        assertEquals(1, images.size())
        assertTrue(images[0].asString.startsWith(backend.url() + "files/"))
    }

    @Test
    fun emptyCommentIsRefused() {
        val page = open()
        // The count is taken first because the array can already hold comments, so the refusal is
        // proven by an unchanged size.
        val before = backend.state().getAsJsonArray("comments").size()
        // A single space passes fillIn, but it is expected to count as empty text on submit.
        fillIn(page, " ")
        page.findViewById<View>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        DetailTestSupport.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertEquals(before, backend.state().getAsJsonArray("comments").size())
    }
}
