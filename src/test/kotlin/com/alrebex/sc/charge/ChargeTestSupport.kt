/*
 * Shared helpers for the charge tests. startSignedIn has to run first in each test so that the
 * HTTP layer points at the backend and a session exists. The remaining functions drive or read
 * Robolectric's main looper and shadow application.
 */
package com.alrebex.sc.charge

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.view.ScCommonDialog
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.SpUtils
import unnamed.UUCLoginManager
import java.time.Duration

/** Charge tests: the backend replacement, a signed-in user, and waiting for answers on the main looper. */
object ChargeTestSupport {

    /** Starts the backend, points the app's HTTP layer at it and signs a user in. */
    fun startSignedIn(): Backend {
        val backend = BackendRule.start()
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        val (token, unionId) = backend.signIn("13800000001")
        // The token and the union id are stored where the app looks for a signed-in user: the
        // login manager and the sc_uuc_login preferences.
        UUCLoginManager.getInstance().saveAccessToken(token)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_uuc_login", "union_id", unionId)
        return backend
    }

    /** Runs the main looper until [done] holds (answers arrive from OkHttp's threads). */
    fun await(done: () -> Boolean) = stubs.backend.awaitMainLooper(done)

    /** Lets the main looper's clock run on (the screens poll with delayed posts). */
    fun pass(seconds: Long) {
        // idleFor advances the clock and runs every task that falls due within those seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /**
     * Pops the next Intent started on the application; each call consumes one and returns null
     * when none is left.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The open ScCommonDialog of [activity], or null. */
    fun dialog(activity: FragmentActivity): ScCommonDialog? =
        activity.supportFragmentManager.findFragmentByTag("sc_dialog") as ScCommonDialog?

    fun confirm(activity: FragmentActivity) {
        // Idling first lets the dialog fragment commit before it is looked up by tag. Idling after
        // the click runs whatever the confirmation posted.
        shadowOf(Looper.getMainLooper()).idle()
        dialog(activity)!!.dialog!!.findViewById<android.view.View>(com.alrebex.sc.ui.R.id.common_dialog_right_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
