/*
 * Drives the station correction page in Robolectric against a stub backend that setUp starts and
 * tearDown stops around every test, so each case sees fresh backend state. Two routes reach the
 * page. open() adds the fragment straight into a bare host activity without signing in.
 * openFromDetail() signs in and follows the router through the station detail's correction icon.
 * In both cases fillIn() checks one option, types the text and taps submit, and each test then
 * reads what the backend recorded or confirms that it recorded nothing.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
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
import com.alrebex.sc.stationmap.activity.ErrorCorrectionActivity
import com.alrebex.sc.stationmap.activity.NearStationDetailActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ErrorCorrection4StationFragment
import unnamed.StationMapRouter
import java.io.File
import java.io.FileOutputStream

/**
 * The station-info correction page (the correction screen's first tab, opened from the station
 * detail): options from the backend, submit enabled once one is checked, the correction recorded
 * for a signed-in user (a photo uploaded first) and, on the page alone, refused for a signed-out one.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorCorrectionTest {
    /**
     * A new stub backend for each test; its state() JSON is where the submitted corrections are
     * read back.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * The signed-out route. stationUuid is set before the fragment is committed, and commitNow
     * runs its creation synchronously so requireView() already has a view. The wait on the options
     * list ensures the backend's options have arrived before any test touches them.
     */
    private fun open(): Pair<FragmentActivity, View> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ErrorCorrection4StationFragment().apply { stationUuid = "st-1" }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        DetailTestSupport.await { root.findViewById<View>(R.id.rv_error_correction).visibility == View.VISIBLE }
        return host to root
    }

    /** Signed in, from the station detail's correction icon to the correction screen's station tab. */
    private fun openFromDetail(): Pair<ErrorCorrectionActivity, View> {
        DetailTestSupport.signIn(backend)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startStationDetail(from, "st-1")
        // The detail page is built from the intent that nextStarted() hands back after the router
        // call, so the page sees exactly the extras the router put there.
        val detail = Robolectric.buildActivity(NearStationDetailActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        detail.findViewById<View>(R.id.iv_station_detail_correct).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The icon's click starts the correction screen asynchronously. The wait only peeks,
        // without consuming, until the started intent names ErrorCorrectionActivity; nextStarted()
        // on the next line then takes that intent.
        DetailTestSupport.await { app.peekNextStartedActivity()?.component?.className == ErrorCorrectionActivity::class.java.name }
        val page = Robolectric.buildActivity(ErrorCorrectionActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        // The station tab is picked by type among the screen's fragments; first throws if no such
        // fragment is attached.
        val root = page.supportFragmentManager.fragments.first { it is ErrorCorrection4StationFragment }.requireView()
        DetailTestSupport.await { root.findViewById<View>(R.id.rv_error_correction).visibility == View.VISIBLE }
        return page to root
    }

    private fun fillIn(root: View) {
        val submit = root.findViewById<Button>(R.id.btn_submit_error_correction)
        // Submit has to start disabled; checking an option is what enables it.
        assertFalse(submit.isEnabled)
        val options = root.findViewById<LinearLayout>(R.id.ll_error_correction_options)
        // The backend supplies three options. The one at index 1 is checked, and
        // checkedOptionIsSubmitted expects it to arrive at the backend as errType "2".
        assertEquals(3, options.childCount)
        (options.getChildAt(1) as CheckBox).isChecked = true
        assertTrue(submit.isEnabled)
        root.findViewById<EditText>(R.id.et_error_correction_content).setText("价格已调整")
        submit.performClick()
    }

    @Test
    fun checkedOptionIsSubmitted() {
        val (host, root) = openFromDetail()
        fillIn(root)
        DetailTestSupport.await { host.isFinishing }
        // Index 0 is this test's correction, because the backend is restarted empty for every
        // test.
        val sent = backend.state().getAsJsonArray("corrections")[0].asJsonObject
        assertEquals("价格已调整", sent["content"].asString)
        assertEquals("2", sent.getAsJsonArray("errTypes")[0].asString)
    }

    @Test
    fun photoIsUploadedBeforeTheSubmit() {
        val (host, root) = openFromDetail()
        val photo = File(host.cacheDir, "photo.jpg")
        // An 8x8 bitmap compressed to JPEG gives the screen a real image file to upload.
        FileOutputStream(photo).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // the picked photo as the image selector hands it back to the screen
        host.handleFilePathCallback(listOf(photo.path))
        // The photo was handed over before fillIn, so the submit has to upload it first. A single
        // URL under the backend's files/ path in imageUrlList shows that the upload ran and that
        // its returned URL went into the correction.
        fillIn(root)
        DetailTestSupport.await { host.isFinishing }
        val urls = backend.state().getAsJsonArray("corrections")[0].asJsonObject.getAsJsonArray("imageUrlList")
        assertEquals(1, urls.size())
        assertTrue(urls[0].asString, urls[0].asString.startsWith(backend.url() + "files/"))
    }

    @Test
    fun signedOutSubmitIsRefused() {
        // open() never signs in, so this page runs with no user.
        val (host, root) = open()
        fillIn(root)
        // The refusal surfaces as a toast. The page must then stay open, and the backend must hold
        // no correction, whether its corrections array is absent or empty.
        DetailTestSupport.await { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(host.isFinishing)
        assertTrue(backend.state().getAsJsonArray("corrections") == null || backend.state().getAsJsonArray("corrections").size() == 0)
    }
}
