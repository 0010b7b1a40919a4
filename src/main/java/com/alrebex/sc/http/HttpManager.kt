/*
 * Keeps one shared OkHttp client whose builder-style setters only store values until start creates
 * the client. In start, the retry interceptor comes first, then the shared headers, then the added
 * interceptors in order, plus an optional network interceptor for logging. A disk cache is added
 * only when cacheMode is non-zero, maxCacheSize is positive and init has stored a context. If
 * start was never called, newCall creates a default client on first use. One Handler on the main
 * Looper delivers work to the UI thread.
 */
package com.alrebex.sc.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alrebex.sc.http.model.HttpHeaders
import okhttp3.Cache
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.DefaultResponseCallback
import unnamed.DownloadRequest
import unnamed.EnvSwitcher
import unnamed.HttpRequest
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier

/**
 * The app's one HTTP client, on OkHttp. ScApplication sets it up once: [init], then
 * [getInstance] with timeouts, retries, base URL, the answer reader, cache and hostname verifier,
 * [build], then the headers every request carries, the body converter and the interceptors (run
 * in the order given), and [start].
 *
 * Requests: [request] (POST: parameters, or the body, as JSON), [get] (GET: parameters in the
 * query) and [download]. A path without scheme is put after the base URL. Answers reach the
 * callbacks on the main thread.
 */
class HttpManager private constructor() {

    private var connectTimeout = 10_000L
    private var readTimeout = 10_000L
    private var writeTimeout = 10_000L
    /**
     * With 0 retries, a network failure is thrown on the first attempt.
     */
    private var retryCount = 0
    private var retryDelay = 0L
    private var retryInterval = 0L
    /**
     * Set this before using relative paths: with the empty default, url() builds "/path", which
     * has no scheme, so toHttpUrl throws.
     */
    private var baseUrl = ""
    /**
     * Only responseCallback() can replace it, while code elsewhere in the module can read it.
     */
    internal var responseCallback = DefaultResponseCallback()
        private set
    private var maxCacheSize = 0L
    private var cacheMode = 0
    private var hostnameVerifier: HostnameVerifier? = null
    private val headers = HttpHeaders()
    internal var converterFactory: Converter.Factory = GsonConverterFactory.create()
        private set
    private val interceptors = ArrayList<Interceptor>()
    private var client: OkHttpClient? = null
    /**
     * The Handler is bound to the main Looper, so every action passed to post runs on the UI
     * thread, whichever thread called post.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun connectTimeout(millis: Long) = apply { connectTimeout = millis }

    fun readTimeout(millis: Long) = apply { readTimeout = millis }

    fun writeTimeout(millis: Long) = apply { writeTimeout = millis }

    /** How often a request that failed on the network is sent again. */
    fun retryCount(count: Int) = apply { retryCount = count }

    /** Wait before the first retry. */
    fun retryDelay(millis: Long) = apply { retryDelay = millis }

    /** Wait before each further retry. */
    fun retryInterval(millis: Long) = apply { retryInterval = millis }

    fun baseUrl(url: String) = apply { baseUrl = url }

    fun responseCallback(callback: DefaultResponseCallback) = apply { responseCallback = callback }

    fun maxCacheSize(bytes: Long) = apply { maxCacheSize = bytes }

    /** 0: no cache; otherwise answers are cached as their HTTP headers allow, up to [maxCacheSize]. */
    fun cacheMode(mode: Int) = apply { cacheMode = mode }

    fun hostnameVerifier(verifier: HostnameVerifier) = apply { hostnameVerifier = verifier }

    fun build() = this

    /**
     * Entries are copied into the shared map, and a later entry with the same name overwrites the
     * earlier value; init clears the map.
     */
    fun headers(httpHeaders: HttpHeaders) = apply { headers.headers.putAll(httpHeaders.headers) }

    fun converterFactory(factory: Converter.Factory) = apply { converterFactory = factory }

    fun interceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }

    /** Makes the client; with [log], each request and its answer's status go to Logcat under [tag]. */
    fun start(tag: String, log: Boolean): HttpManager {
        // Order matters: retry wraps everything added after it, so every retried attempt runs the
        // header step and the added interceptors again. The header step uses header(), which
        // replaces any value the caller set under the same name.
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(::retry)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // The map is read on each call, so headers added after start are still sent.
                headers.headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
        interceptors.forEach { builder.addInterceptor(it) }
        // Logging is a network interceptor, so it logs each network attempt on its own, including
        // every retry.
        if (log) {
            builder.addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                Log.d(tag, "${chain.request().method} ${chain.request().url} -> ${response.code}")
                response
            }
        }
        hostnameVerifier?.let { builder.hostnameVerifier(it) }
        val context = appContext
        // The cache folder is named after tag: the tag ScHttp puts it at cacheDir/ScHttp.
        if (cacheMode != 0 && maxCacheSize > 0 && context != null) {
            builder.cache(Cache(File(context.cacheDir, tag), maxCacheSize))
        }
        // Calling start again replaces the client; calls created earlier keep using the old one.
        client = builder.build()
        return this
    }

    /**
     * Only an IOException leads to a retry; an HTTP error status comes back as a normal response
     * and is not retried.
     */
    private fun retry(chain: Interceptor.Chain): okhttp3.Response {
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                // With retryCount 2, a request is tried at most 3 times: it waits retryDelay after
                // the first failure and retryInterval after the second, and the third failure is
                // thrown. A cancelled call is never retried.
                if (attempt >= retryCount || chain.call().isCanceled()) throw e
                Thread.sleep(if (attempt == 0) retryDelay else retryInterval)
                attempt++
            }
        }
    }

    /** [path] as is when it has a scheme, else after [base] (the client's base URL when null). */
    internal fun url(path: String, base: String?): HttpUrl {
        if (path.startsWith("http://") || path.startsWith("https://")) return path.toHttpUrl()
        val root = base ?: baseUrl
        // Exactly one slash joins the two parts: a root ending in "api/" and the path "/x" give
        // "api/x".
        return (root.trimEnd('/') + "/" + path.trimStart('/')).toHttpUrl()
    }

    /**
     * When no client exists yet, this calls start("ScHttp", false), so a request sent before setup
     * still uses the stored settings, without logging.
     */
    internal fun newCall(request: Request): Call = (client ?: start("ScHttp", false).client!!).newCall(request)

    internal fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    companion object {
        private val instance = HttpManager()
        /**
         * Only the application context is kept, so no Activity is held; it stays null until init
         * runs.
         */
        private var appContext: Context? = null

        /**
         * Keeps the app for the cache, and brings back the environment chosen in debug builds. The
         * setup that follows starts from scratch: headers, interceptors and the client of an earlier
         * start in the same process (a new Application under Robolectric) are dropped.
         */
        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext
            instance.headers.headers.clear()
            instance.interceptors.clear()
            instance.client = null
            EnvSwitcher.init(context)
        }

        @JvmStatic
        fun getInstance() = instance

        /** A POST to [path]. */
        @JvmStatic
        fun request(path: String) = HttpRequest(instance, "POST", path)

        /** A GET of [url]. */
        @JvmStatic
        fun get(url: String) = HttpRequest(instance, "GET", url)

        @JvmStatic
        fun download(url: String?) = DownloadRequest(instance, url)
    }
}
