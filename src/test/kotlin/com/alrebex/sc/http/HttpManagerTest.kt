/*
 * Exercises HttpManager configured as ScApplication.initHttpEnv does, against a MockWebServer on a
 * loopback port. setUp starts the server, points EnvConfig at it through a system property, and
 * builds the manager. Each test sends requests through send and checks what reaches the callback
 * on the main thread. The server answers by path, with a success envelope, a failure code, or a
 * dropped connection for anything else.
 */
package com.alrebex.sc.http

import android.app.Application
import android.os.Looper
import com.alrebex.sc.http.model.HttpHeaders
import com.alrebex.sc.ui.EnvConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.awaitMainLooper
import unnamed.ApiResponseError
import unnamed.DefaultResponseCallback
import unnamed.HttpRequest
import unnamed.ResponseCallback
import java.net.InetAddress

/** The HTTP layer set up as ScApplication.initHttpEnv does, against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HttpManagerTest {

    /**
     * Target type for the envelope's data object, filled in from its uuid and amount fields.
     */
    class Order(val uuid: String?, val amount: Double)

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // Any path other than the two known ones gets its connection dropped after the request
            // is read, which reaches the client as a network failure.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl?.encodedPath) { // the path without the query interceptors of an earlier app may add
                "/api/order" -> MockResponse().setBody("""{"code":"00000","message":"ok","data":{"uuid":"o1","amount":12.5}}""")
                "/api/start" -> MockResponse().setBody("""{"code":"81","message":"余额不足","data":null}""")
                else -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            }
        }
        /**
         * Port 0 lets the system pick a free port, which server.url then reports.
         */
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        /**
         * The property is set before reSetEnv and before baseUrl reads H5_URL, so requests go to
         * this server.
         */
        System.setProperty(EnvConfig.BASE_URL_PROPERTY, server.url("/").toString())
        EnvConfig.reSetEnv(EnvConfig.getCurrentEnv())

        HttpManager.init(RuntimeEnvironment.getApplication())
        val headers = HttpHeaders()
        headers.put("FrontType", "egc-mobile-ui")
        headers.put("Content-Type", "application/json")
        /**
         * Uses the app's settings: 60 s timeouts, 3 retries with 500 ms delays, a 50×1024×1024 =
         * 52,428,800-byte cache, and JSON headers. headers, the Gson converter and start follow
         * build in this chain.
         */
        HttpManager.getInstance()
            .connectTimeout(60000).readTimeout(60000).writeTimeout(60000)
            .retryCount(3).retryDelay(500).retryInterval(500)
            .baseUrl(EnvConfig.H5_URL)
            .responseCallback(DefaultResponseCallback())
            .maxCacheSize((50 * 1024 * 1024).toLong()).cacheMode(1)
            .build()
            .headers(headers)
            .converterFactory(GsonConverterFactory.create())
            .start("ScHttp", false)
    }

    @After
    fun tearDown() {
        server.shutdown()
        // Clearing the property keeps later tests from inheriting this server's URL.
        System.clearProperty(EnvConfig.BASE_URL_PROPERTY)
    }

    /** Sends [request] with a callback typed [T]; idles the main looper until it has run there. */
    private inline fun <reified T> send(request: HttpRequest): Any? {
        val results = ArrayList<Any?>()
        request.enqueue(object : ResponseCallback<T> {
            override fun onSuccess(t: T) {
                // Both callbacks assert they run on the main thread, not on a network thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                results.add(t)
            }

            override fun onError(e: ApiResponseError) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                results.add(e)
            }
        })
        // Runs the main looper until a result has arrived; single then fails if more than one
        // callback fired.
        awaitMainLooper { results.isNotEmpty() }
        return results.single()
    }

    @Test
    fun envelopeDataReachesOnSuccessTyped() {
        val order = send<Order>(HttpManager.request("api/order").addParam("stationUuid", "s1")) as Order
        assertEquals("o1", order.uuid)
        assertEquals(12.5, order.amount, 0.0)

        val recorded = server.takeRequest()
        assertEquals("POST", recorded.method)
        assertEquals("egc-mobile-ui", recorded.getHeader("FrontType"))
        // Parameters added with addParam travel as a JSON POST body, not as a query string.
        assertEquals("""{"stationUuid":"s1"}""", recorded.body.readUtf8())
    }

    @Test
    fun failureCodeAndDroppedConnectionReachOnError() {
        val refused = send<Order>(HttpManager.request("api/start")) as ApiResponseError
        // The envelope's string code "81" becomes the numeric error code 81, and its message is
        // kept.
        assertEquals(81, refused.code)
        assertEquals("余额不足", refused.message)

        val dropped = send<Order>(HttpManager.request("api/drop")) as ApiResponseError
        // A dropped connection reports code -1 with the NET_ERROR message.
        assertEquals(-1, dropped.code)
        assertEquals(HttpRequest.NET_ERROR, dropped.message)
    }

    @Test
    fun stringCallbackGetsTheWholeAnswerUnlessItCarriesAFailureCode() {
        // A String callback receives the whole body, envelope included, rather than just data; a
        // failure code still goes to onError.
        val raw = send<String>(HttpManager.request("api/order")) as String
        assertTrue(raw.contains("\"uuid\":\"o1\""))
        assertTrue(send<String>(HttpManager.request("api/start")) is ApiResponseError)
    }
}
