/*
 * Shared setup for the car and message tests. startSignedIn starts the stub backend, re-applies
 * the current environment, points the HTTP client at EnvConfig.H5_URL, and signs a phone number in
 * on the backend. It then stores the returned token through UUCLoginManager and the union id in
 * the "sc_uuc_login" preferences. The other helpers wait on the main looper, take the next started
 * intent, and confirm the common dialog.
 */
package com.alrebex.sc.car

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

/** Car and message tests: the backend replacement, a signed-in user, answers awaited on the main looper. */
object CarMsgTestSupport {

    fun startSignedIn(): Backend {
        val backend = BackendRule.start()
        // Re-applies the current environment before H5_URL is read on the next line.
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        // The backend returns a token and a union id for the number; the caller must stop the
        // returned backend itself.
        val (token, unionId) = backend.signIn("13800000001")
        UUCLoginManager.getInstance().saveAccessToken(token)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_uuc_login", "union_id", unionId)
        return backend
    }

    fun await(done: () -> Boolean) = stubs.backend.awaitMainLooper(done)

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Idles first so the committed dialog fragment exists before it is looked up by the
     * "sc_dialog" tag. The cast throws if no such dialog is showing. After the right-hand button
     * is clicked, the looper is idled again so the click's follow-up work runs before the caller
     * checks anything.
     */
    fun confirmDialog(activity: FragmentActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("sc_dialog") as ScCommonDialog
        dialog.dialog!!.findViewById<android.view.View>(com.alrebex.sc.ui.R.id.common_dialog_right_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
