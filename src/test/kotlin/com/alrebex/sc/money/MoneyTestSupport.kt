/*
 * Shared steps for the money tests. startSignedIn gives each test a fresh backend and a signed-in
 * user; the rest drive Robolectric's main looper, started intents and layout so that screens can
 * be opened and tapped. Screens under test are opened from the intent the app itself started.
 * Answers come from OkHttp threads, so await, settle and the idle calls are what let them reach
 * the views before a check.
 */
package com.alrebex.sc.money

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.view.ScCommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.SpUtils
import unnamed.UUCLoginManager

/** Money tests: the backend replacement, a signed-in user, screens opened from the intents the app starts. */
object MoneyTestSupport {

    /**
     * Order matters: the backend starts before the env is reset and HttpManager is pointed at
     * H5_URL, then signIn's token and union id are saved to the login manager and the sc_uuc_login
     * preferences.
     */
    fun startSignedIn(): Backend {
        val backend = BackendRule.start()
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        val (token, unionId) = backend.signIn("13800000001")
        UUCLoginManager.getInstance().saveAccessToken(token)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_uuc_login", "union_id", unionId)
        return backend
    }

    /** Runs the main looper until [done] holds (answers arrive from OkHttp's threads). */
    fun await(done: () -> Boolean) = stubs.backend.awaitMainLooper(done)

    /**
     * Robolectric removes the intent it returns, so each call consumes one; null once none is
     * queued.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The screen the app just started, checked to be [type], built and shown. */
    fun <T : Activity> open(type: Class<T>): T {
        // Fails the test if nothing was started or a different screen was; setup() takes the
        // activity through create, start and resume.
        val intent = nextStarted()!!
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lays [list] out and returns its item view at [position] (adapter position). */
    fun row(list: androidx.recyclerview.widget.RecyclerView, position: Int): android.view.View {
        // Without an exact measure and layout the RecyclerView binds no holders, so the lookup
        // would be null; a position outside the laid-out 1920 height is null too and fails on !!.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Lays [list] out and taps its item at [position] (adapter position). */
    fun clickItem(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        row(list, position).performClick()
        // Idling runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Found by its fragment tag; null while no dialog is shown.
     */
    fun dialog(activity: FragmentActivity): ScCommonDialog? =
        activity.supportFragmentManager.findFragmentByTag("sc_dialog") as ScCommonDialog?

    fun dialogText(activity: FragmentActivity): String =
        shadowOf(Looper.getMainLooper()).idle().run {
            // Idles first so a dialog just committed is attached before its content view is read.
            dialog(activity)!!.dialog!!.findViewById<android.widget.TextView>(com.alrebex.sc.ui.R.id.common_dialog_content).text.toString()
        }

    /** Lets answers in flight arrive for about a second (where nothing visible is waited for). */
    fun settle() {
        // Fifty rounds of idle plus a 20 ms sleep make about one second.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun confirm(activity: FragmentActivity) {
        // The first idle attaches the dialog; the second runs what the confirm tap posted.
        shadowOf(Looper.getMainLooper()).idle()
        dialog(activity)!!.dialog!!.findViewById<android.view.View>(com.alrebex.sc.ui.R.id.common_dialog_right_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
