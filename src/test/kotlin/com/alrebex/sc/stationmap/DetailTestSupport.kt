/*
 * Shared helpers for station detail tests. start runs a stub backend and points the HTTP layer at
 * it, and signIn stores a backend-issued login on the device side. await and nextStarted wrap
 * Robolectric's main looper and started-activity queue. start comes before any request, and signIn
 * after start.
 */
package com.alrebex.sc.stationmap

import android.content.Intent
import android.os.Looper
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.EnvConfig
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.SpUtils
import unnamed.UUCLoginManager

/** Station detail tests: the backend replacement, an optional signed-in user, waiting for answers. */
object DetailTestSupport {

    /** Starts the backend and points the app's HTTP layer at it. */
    fun start(): Backend {
        val backend = BackendRule.start()
        // Re-applying the current environment sets its URLs before H5_URL is used as the base URL.
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        return backend
    }

    fun signIn(backend: Backend) {
        // The backend issues a token and a union id for the phone number; the token goes to the
        // login manager and the union id into the sc_uuc_login preferences.
        val (token, unionId) = backend.signIn("13800000001")
        UUCLoginManager.getInstance().saveAccessToken(token)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_uuc_login", "union_id", unionId)
    }

    /** Runs the main looper until [done] holds (answers arrive from OkHttp's threads). */
    fun await(done: () -> Boolean) = stubs.backend.awaitMainLooper(done)

    /**
     * Declared non-null, so it throws when no activity was started.
     */
    fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
