/*
 * Shared base for the invoice screen tests. Before each test it starts the backend replacement,
 * points HttpManager at it, and stores a signed-in session where UUCLoginManager and SpUtils keep
 * them; after each test it stops the backend. The seed helpers push JSON records into the
 * backend's state under the backend's lock, and state reads them back under the same lock. route
 * starts navigation from a throwaway activity, open builds the activity whose intent started
 * consumes, and waitFor pumps the main looper until answers from the network threads have been
 * delivered.
 */
package com.alrebex.sc.invoice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.http.HttpManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.BackendRule
import unnamed.ServiceLocator
import unnamed.SpUtils
import unnamed.UUCLoginManager

/**
 * The invoice screens against the backend replacement, signed in: a route opened as the app opens
 * it, the screen it starts, and waits for the answers that arrive from the server's thread.
 */
abstract class InvoiceTestBase {
    lateinit var backend: Backend

    @Before
    fun signedInAgainstBackend() {
        // The HTTP client is pointed at this backend's URL before any screen is built, so every
        // request in the test reaches it.
        backend = BackendRule.start()
        HttpManager.getInstance().baseUrl(backend.url())
        // The token goes to the login manager and the union id goes under "union_id" in the
        // "sc_uuc_login" preferences; the screens read both as a signed-in session.
        val (token, unionId) = backend.signIn("13800000000")
        UUCLoginManager.getInstance().saveAccessToken(token)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_uuc_login", "union_id", unionId)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Adds [json] to the backend's list [key]. */
    fun seed(key: String, json: String): JsonObject {
        // Parses [json] into an object. It is created outside the lock because parsing touches no
        // shared state.
        val o = JsonParser.parseString(json).asJsonObject
        // The lock is the backend object itself, the same one state() takes, so seeding never
        // overlaps a read of the state from another thread. The list for [key] is created the
        // first time it is seeded.
        synchronized(backend) {
            if (!backend.state().has(key)) backend.state().add(key, com.google.gson.JsonArray())
            backend.state().getAsJsonArray(key).add(o)
        }
        // Returns the object that was added, not a copy, so later edits by the caller change what
        // the backend serves.
        return o
    }

    /**
     * deductibleMoney is seeded as elec + service, for example 20.0 + 10.5 = 30.5. totalPower is
     * fixed at 12.5 for every order.
     */
    fun paidOrder(id: String, elec: Double, service: Double) = seed("orders",
        """{"chargeOrderId":"$id","stationName":"站点$id","orderStatus":10,"startTime":1796000000000,"totalPower":12.5,
           "orderElecMoney":$elec,"orderServiceMoney":$service,"deductibleMoney":${elec + service},"operatorName":"运营商"}""")

    /**
     * With full = false, the phone, address, bank name and bank number are seeded as empty
     * strings.
     */
    fun header(uuid: String, type: Int, name: String, no: String, isDefault: Int, full: Boolean = true) = seed("invoiceHeaders",
        """{"uuid":"$uuid","invoiceType":$type,"businessName":"$name","businessNo":"$no","isDefault":$isDefault,
           "businessPhone":"${if (full) "010-1234" else ""}","businessAddress":"${if (full) "北京" else ""}",
           "bankName":"${if (full) "某银行" else ""}","bankNo":"${if (full) "6222" else ""}"}""")

    /** An issued e-invoice (status 3, issued by the system) of charging orders. */
    fun issuedInvoice(uuid: String) = seed("invoices",
        """{"uuid":"$uuid","kind":0,"invoiceMethod":1,"operateType":2,"status":3,"invoiceCode":"0110$uuid","invoiceType":2,
           "businessName":"某公司","businessNo":"91110000","amount":30.5,"electricFee":20.0,"serviceFee":10.5,
           "createTime":1796000000000,"handleTime":1796000000000,"businessEmail":"a@b.cn","thirdUrl":"${backend.url()}files/invoice/$uuid.pdf"}""")

    /** Opens [path] as the app's screens do, and builds the screen it starts. */
    fun <T : Activity> route(path: String, cls: Class<T>, with: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): T {
        // A plain activity is built only to give navigation something to start from.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val postcard = ServiceLocator.router().build(path)
        with(postcard)
        // Under Robolectric the start is only recorded on the shadow application. open then
        // consumes that intent and builds the target screen from it.
        postcard.navigation(from)
        return open(cls)
    }

    /** Builds the screen of the last activity started, which must be a [cls]. */
    fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, started(cls)).setup().get()

    /**
     * Pops the next started intent from the shadow application. Every call consumes one, so a
     * second call for the same click fails with "no activity started".
     */
    fun started(cls: Class<*>): Intent {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        requireNotNull(intent) { "no activity started" }
        // Compares class names, so the test fails on navigation to the wrong screen as well as on
        // no navigation at all.
        require(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        return intent
    }

    /** Runs the main looper until [done] holds (answers come back from OkHttp's threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // Gives up after 10 seconds and throws an AssertionError that names [what].
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs whatever the network callbacks have posted to the main thread, then tests
            // [done].
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The short sleep gives the HTTP threads time to finish before the next pass over the
            // looper.
            Thread.sleep(10)
        }
    }

    /**
     * Returns the backend's current objects for [key] under the lock, or an empty list when the
     * key was never seeded.
     */
    fun state(key: String) = synchronized(backend) { backend.state().getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList() }

    /** Rows in the screen's pull-to-refresh list. */
    fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.pull_layout_content).adapter!!.itemCount

    /** The list's row views, laid out (the test has no window to do it). */
    fun row(activity: Activity, position: Int): View {
        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerView create view
        // holders. A position that does not fit in that height has no holder, and the !! then
        // throws.
        val items = activity.findViewById<RecyclerView>(R.id.pull_layout_content)
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        items.layout(0, 0, 1080, 1920)
        return items.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Clicks the laid-out row view, which runs the adapter's item click handler.
     */
    fun clickRow(activity: Activity, position: Int) {
        row(activity, position).performClick()
    }

}
