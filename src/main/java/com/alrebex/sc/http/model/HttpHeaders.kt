/*
 * A null value is stored as an empty string, and putting a name again keeps its first position.
 */
package com.alrebex.sc.http.model

/**
 * Headers HttpManager puts on every request, in the order they were put.
 */
class HttpHeaders {

    val headers = LinkedHashMap<String, String>()

    fun put(key: String, value: String?) {
        headers[key] = value ?: ""
    }
}
