/*
 * Runs the splash advert flow against the stub backend. setUp starts the backend, points the HTTP
 * client at EnvConfig.H5_URL, and marks the privacy policy version and the guide as seen before
 * any SplashActivity is built. fetchAdvert asks the advert provider for the advert and waits until
 * the preference it fills is non-empty. Each test then builds a SplashActivity and checks which
 * screen it started next. The backend state is a live JSON tree: a test edits the "open" advert in
 * it before fetching, and later polls it for the report that the advert was shown.
 */
package com.alrebex.sc.advert

import android.os.Looper
import android.view.View
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.EnvConfig
import com.google.gson.JsonObject
import com.hd.chargePlatform.R
import com.hd.chargePlatform.activity.MainActivity
import com.hd.chargePlatform.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.AppState
import unnamed.ProviderManager
import unnamed.SpUtils
import java.time.Duration

/** The open-screen advert: fetched when the main screen opens, shown by the next splash, left by skip or by its countdown. */
@RunWith(RobolectricTestRunner::class)
class SplashAdvertTest {
    /**
     * Set in setUp and stopped in tearDown, so each test uses the backend started for it.
     */
    private lateinit var backend: Backend
    /**
     * A getter rather than a stored value, so it reads the current Robolectric application on
     * every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = BackendRule.start()
        // The environment is reset before the next line reads EnvConfig.H5_URL, so the HTTP client
        // takes the URL the reset config holds.
        EnvConfig.reSetEnv(0)
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        // Both marks are written in setUp, so they are in place before any test builds
        // SplashActivity.
        AppState.markPrivacyPolicyVersion(1)
        AppState.markGuideShown(SplashActivity.GUIDE_VERSION)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Returns the first advert whose kind is "open". first throws NoSuchElementException if there
     * is none. The object is the one inside the backend's state, so addProperty on it changes what
     * the backend serves.
     */
    private fun openAdvert(): JsonObject =
        backend.state().getAsJsonArray("adverts").map { it.asJsonObject }.first { it.get("kind").asString == "open" }

    /**
     * Polls for up to 10 seconds. Each pass idles the main looper so work posted there runs, then
     * sleeps 20 ms so work off the main thread can progress. The loop ends when "open_screen" in
     * "sc_advert" is non-empty or the deadline passes. A timeout does not fail here; the later
     * asserts do.
     */
    private fun fetchAdvert() {
        ProviderManager.getInstance().advertProvider!!.updateAdvert(app)
        val end = System.currentTimeMillis() + 10_000
        while (SpUtils.get(app, "sc_advert", "open_screen", "").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Removes the intent from the shadow's queue of started activities, so a second call returns
     * the next start or null.
     */
    private fun nextScreen(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun advertShowsOnTheNextStartAndSkipOpensMain() {
        // Gives the advert a picture served from the backend's own address;
        // advertWithoutPictureGoesStraightToMain covers the case without one.
        openAdvert().addProperty("activeImgUrl", backend.url() + "ad/open.png")
        fetchAdvert()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ad_view).visibility)
        assertNull("waits for the advert", nextScreen())
        val end = System.currentTimeMillis() + 10_000
        // Polls the backend state, not the views, for up to 10 seconds until the advert's "shown"
        // count reaches 1. The main looper is not idled here.
        while (openAdvert().get("shown")?.asInt != 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("showing is reported", 1, openAdvert().get("shown")?.asInt)

        splash.findViewById<View>(R.id.tv_advert_skip).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun countdownEndOpensMain() {
        openAdvert().addProperty("activeImgUrl", backend.url() + "ad/open.png")
        fetchAdvert()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertNull(nextScreen())
        // Moves the main looper clock forward 5 seconds, which runs the countdown's delayed work,
        // so MainActivity has been started by the time the assert runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(MainActivity::class.java.name, nextScreen())
    }

    @Test
    fun advertWithoutPictureGoesStraightToMain() {
        // No activeImgUrl is set, so the fetched advert has no picture and setup alone must start
        // MainActivity.
        fetchAdvert()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextScreen())
    }
}
