/*
 * Shared helpers for the station list, collected-station and filter tests. start brings up the
 * test backend and points the app's HTTP client at it, and signIn stores a session the app reads
 * as logged in. The view helpers measure views at a fixed size and walk view trees to find text
 * and empty views. await polls on the main looper, so queued network answers are delivered between
 * checks.
 */
package com.alrebex.sc.stationmap

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.EnvConfig
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.SpUtils
import unnamed.UUCLoginManager

/** Station list, collected stations and filter tests: the backend replacement, answers awaited on the main looper. */
object StationListTestSupport {

    fun start(): Backend {
        val backend = BackendRule.start()
        // The current environment is re-applied before its H5_URL is read for the base URL.
        // Reading it before the reset could leave the client on an older address.
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        return backend
    }

    fun signIn(backend: Backend) {
        // The backend issues a token and union id for this phone number. The app reads them from
        // the login manager and from the sc_uuc_login preferences.
        val (token, unionId) = backend.signIn("13800000001")
        UUCLoginManager.getInstance().saveAccessToken(token)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_uuc_login", "union_id", unionId)
    }

    /**
     * Delegates to the backend's main-looper wait, which runs queued main-thread work between
     * checks of done.
     */
    fun await(done: () -> Boolean) = stubs.backend.awaitMainLooper(done)

    /** Puts the fragment into a plain host, as the main screen's tab does. */
    fun host(fragment: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so fragment.view is ready as soon as host
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    fun layout(view: View) {
        // Exact 1080×4000 specs give lists a tall, fixed area, so many rows are bound at once. A
        // row that does not fit has no view holder, and names() then fails on its !!.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
    }

    /** The station names the list's rows show, in order. */
    fun names(list: RecyclerView): List<String> {
        layout(list)
        // Expects every adapter position to be bound after layout, which only holds while all rows
        // fit in the 4000-pixel height.
        return (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_near_list_community)).text.toString()
        }
    }

    /** The first view under root that shows exactly this text. */
    fun findText(root: View, text: String): TextView? {
        // The search is depth-first and checks each view before its children, so the first match
        // in that order is returned. The text must match exactly; a partial match does not count.
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The text of the page's empty view, if one shows. */
    fun emptyText(root: View): String? {
        // Only the TextEmptyView's own visibility is checked, not its parents'. It returns null
        // when no visible empty view exists.
        if (root is com.alrebex.sc.ui.view.TextEmptyView && root.visibility == View.VISIBLE) return root.text.toString()
        if (root is ViewGroup) for (i in 0 until root.childCount) emptyText(root.getChildAt(i))?.let { return it }
        return null
    }
}
