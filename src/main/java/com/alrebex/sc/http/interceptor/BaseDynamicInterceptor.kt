/*
 * Lets subclasses change a request's query. A URL with no query parameters skips dynamic, so only
 * createUrl applies to it; this means dynamic cannot add parameters to a URL that has none.
 */
package com.alrebex.sc.http.interceptor

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.TreeMap

/**
 * An interceptor that may rewrite each request: [createUrl] first, then the URL's query
 * parameters, sorted by name, go through [dynamic]; when it changes them the URL carries what it
 * returns.
 */
abstract class BaseDynamicInterceptor<R : BaseDynamicInterceptor<R>> : Interceptor {

    abstract fun dynamic(dynamicMap: TreeMap<String, String>): TreeMap<String, String>

    open fun createUrl(request: Request): Request = request

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = createUrl(chain.request())
        val url = request.url
        if (url.querySize > 0) {
            val query = TreeMap<String, String>()
            for (name in url.queryParameterNames) {
                // A repeated name keeps only its first value, and a name with no value becomes an
                // empty string; for example, a=1&a=2 reaches dynamic as a=1.
                query[name] = url.queryParameter(name) ?: ""
            }
            // dynamic receives a copy, so even changing the map in place counts as a change when
            // compared with query.
            val changed = dynamic(TreeMap(query))
            if (changed != query) {
                // The rebuilt query holds only what dynamic returned, in sorted name order.
                val builder = url.newBuilder().query(null)
                for ((name, value) in changed) {
                    builder.addQueryParameter(name, value)
                }
                request = request.newBuilder().url(builder.build()).build()
            }
        }
        return chain.proceed(request)
    }
}
