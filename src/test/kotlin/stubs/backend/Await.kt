/*
 * Polling helpers that let tests wait on the main looper for work done on OkHttp's threads.
 */
package stubs.backend

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until [done] holds (answers arrive from OkHttp's threads), at most 10 s. */
fun awaitMainLooper(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    // A last check, so a condition met right at the deadline still passes. The failure message
    // names the latest toast.
    assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done())
}

/** Whether the app's HTTP client runs no call (HttpManager offers no public way to ask). */
fun appHttpIdle(): Boolean {
    val field = com.alrebex.sc.http.HttpManager::class.java.getDeclaredField("client").apply { isAccessible = true }
    // Only running calls are counted; queued calls are not.
    return (field.get(com.alrebex.sc.http.HttpManager.getInstance()) as okhttp3.OkHttpClient).dispatcher.runningCallsCount() == 0
}
