/*
 * Tests writing a station guide through the router against a signed-in test backend. Each test
 * opens the edit page from a plain Activity and builds it from the next started intent. The
 * picture test types into the editor's first EditText and writes a real JPEG file. It hands that
 * path to the page as a picked image and submits with the header's right button. The backend's
 * stored comments are then read back to check what was sent. The refusal test submits without
 * content and checks that the comment count does not change.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import com.alrebex.sc.stationmap.activity.StationApplySuccessActivity
import com.alrebex.sc.stationmap.activity.StationGuideEditActivity
import com.alrebex.sc.stationmap.view.richtext.RichTextEditor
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
 * Writing a station guide through its route: text with a picture is submitted with the picture's
 * uploaded address in place of the local one, then the success page opens; an empty guide is
 * refused before anything is sent.
 */
@RunWith(RobolectricTestRunner::class)
class StationGuideEditTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
        // Submitting a guide needs a signed-in user, so every test starts signed in.
        DetailTestSupport.signIn(backend)
    }

    @After
    fun tearDown() = backend.stop()

    private fun open(): StationGuideEditActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startGuideEdit(from, "st-1")
        return Robolectric.buildActivity(StationGuideEditActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
    }

    /**
     * The backend keeps submitted guides in its state's comments array. It is re-read on each
     * call, so the count before and after a submit can be compared.
     */
    private fun comments() = backend.state().getAsJsonArray("comments")

    @Test
    fun guideWithAPictureIsRecorded() {
        val page = open()
        val editor = page.findViewById<RichTextEditor>(R.id.et_rich_text_editor)
        (editor.getChildAt(0) as EditText).setText("从B2入口进，左转到底")
        val photo = File(page.cacheDir, "guide.jpg")
        // An 8×8 bitmap is compressed into a real JPEG so the file can be read and uploaded. An
        // empty file would not be a valid image.
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Calls the same callback the file picker uses, so the editor inserts the picture. Its
        // local path then appears in imagePaths.
        page.handleFilePathCallback(listOf(photo.path))
        assertEquals(listOf(photo.path), editor.imagePaths)
        page.findViewById<View>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        // Submitting uploads the picture first and then posts the guide, so the page finishes only
        // after both answers have arrived.
        DetailTestSupport.await { page.isFinishing }
        val guide = comments().last().asJsonObject
        // commentType 1 marks the stored comment as a guide.
        assertEquals(1, guide["commentType"].asInt)
        val content = guide["content"].asString
        // The content keeps the typed text, followed by an img tag whose src points into the
        // backend's files area. The local path must not appear anywhere in it.
        assertTrue(content, content.startsWith("从B2入口进，左转到底<img src=\"" + backend.url() + "files/"))
        assertFalse(content, content.contains(photo.path))
        assertEquals(StationApplySuccessActivity::class.java.name, DetailTestSupport.nextStarted().component?.className)
    }

    @Test
    fun emptyGuideIsRefused() {
        val page = open()
        val before = comments().size()
        // With no text and no picture, the page refuses before any request: a toast appears, the
        // page stays open and the comment count is unchanged.
        page.findViewById<View>(com.alrebex.sc.ui.R.id.tv_header_right).performClick()
        assertEquals("指引内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertEquals(before, comments().size())
    }
}
