/*
 * Shared steps for the user-centre tests. start must run first in each test. It starts the
 * backend, points the environment and the HTTP client at it, clears any session and sets the SDK
 * up again. The bridge helpers play the H5 page. send posts a call under a fresh callback name,
 * answer waits for the script the bridge evaluates for that name and unwraps its argument, and
 * ucBridge unwraps the server's JSON from that answer.
 */
package com.alrebex.sc.usercenter

import android.content.Intent
import android.os.Looper
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.ucenter.HDUCenter
import com.alrebex.ucenter.dsbridge.DWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.ProviderManager
import unnamed.UUCLoginManager
import java.util.concurrent.atomic.AtomicBoolean

/** User-centre tests: the backend replacement, the SDK set up against it, signed out. */
object UserCenterTestSupport {
    /**
     * Never reset, so callback names (cb1, cb2 and so on) stay unique across every test in the
     * process.
     */
    private var calls = 0

    fun start(): Backend {
        val backend = BackendRule.start()
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
        UUCLoginManager.getInstance().clear()
        // The SDK is set up once per process; each Robolectric test has its own Application.
        val initialized = HDUCenter::class.java.getDeclaredField("initialized")
        initialized.isAccessible = true
        (initialized.get(null) as AtomicBoolean).set(false)
        ProviderManager.getInstance().loginProvider!!.onAppReady()
        return backend
    }

    /** Runs the main looper until [done] holds (answers arrive from OkHttp's threads). */
    fun await(done: () -> Boolean) = stubs.backend.awaitMainLooper(done)

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Calls [method] ("namespace.name") on the page's bridge as the user-centre H5 page does and
     * returns the answer the bridge hands back to the page.
     */
    fun callFromPage(web: DWebView, method: String, data: JSONObject): String = answer(web, send(web, method, data))

    /** Calls [method] from the page and returns the name of the page callback that gets the answer. */
    fun send(web: DWebView, method: String, data: JSONObject): String {
        val callback = "cb" + (++calls)
        web.call(method, JSONObject().put("data", data).put("_dscbstub", callback).toString())
        return callback
    }

    /** Waits for the bridge to hand the page [callback]'s answer and returns it. */
    fun answer(web: DWebView, callback: String): String {
        await { shadowOf(web).lastEvaluatedJavascript?.contains("$callback(") == true }
        val script = shadowOf(web).lastEvaluatedJavascript
        // Takes the text between cbN( and the last ); and reads it as a one-element JSON array to
        // unescape it. For cb3("{\"a\":1}"); the quoted part is "{\"a\":1}", and reading the array
        // gives {"a":1}.
        val quoted = script.substring(script.indexOf("$callback(") + callback.length + 1, script.lastIndexOf(");"))
        return JSONArray("[$quoted]").getString(0)
    }

    /** The user-centre server's answer ({"code", "msg", "result"}) to [path] with [params], through the page bridge. */
    fun ucBridge(web: DWebView, path: String, params: JSONObject): JSONObject {
        val answer = JSONObject(callFromPage(web, "profile.ucBridge", JSONObject().put("url", path).put("params", params.toString())))
        // The bridge wraps the server's reply as a string under data, so it is parsed a second
        // time.
        return JSONObject(answer.getString("data"))
    }
}
