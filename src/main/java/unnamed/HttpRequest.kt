package unnamed

import com.alrebex.sc.http.HttpManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.Converter
import java.io.File
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * One request of [HttpManager] (made by `HttpManager.request` or `HttpManager.get`).
 * A POST sends the body given, else its parameters, as JSON (parameters given beside a body go to
 * the query), or, with files, a multipart form; a GET sends its parameters in the query.
 * [enqueue] sends it and hands the answer, read by the client's DefaultResponseCallback, to the
 * callback on the main thread.
 */
class HttpRequest(private val manager: HttpManager, private val method: String, private val path: String) {

    private val params = LinkedHashMap<String, String>()
    private var body: Any? = null
    private var jsonBody: String? = null
    private var fileKey: String? = null
    private var files: List<File>? = null
    private var fileType: MediaType? = null
    private var baseUrl: String? = null

    /** A null value is left out. */
    fun addParam(key: String, value: String?) = apply { if (value != null) params[key] = value }

    fun addParams(map: Map<String, String>) = apply { params.putAll(map) }

    /** Sent as JSON through the client's converter factory. */
    fun setBody(body: Any?) = apply { this.body = body }

    fun setJsonBody(json: String) = apply { jsonBody = json }

    /** The files go as multipart parts named [key], of [mediaType] (octet-stream when null). */
    fun uploadFiles(key: String, files: List<File>, mediaType: MediaType?) = apply {
        fileKey = key
        this.files = files
        fileType = mediaType
    }

    /** Base URL of this request alone; "" leaves an absolute path as it is. */
    fun baseUrl(url: String) = apply { baseUrl = url }

    fun build() = this

    fun <T> enqueue(callback: ResponseCallback<T>?) {
        val type = if (callback == null) Any::class.java else responseType(callback.javaClass)
        val call: Call = try {
            manager.newCall(toRequest())
        } catch (e: IllegalArgumentException) {
            fail(callback, ApiException(e, -1, e.message))
            return
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fail(callback, ApiException(e, -1, NET_ERROR))
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    read(response, type)
                } catch (e: ApiException) {
                    fail(callback, e)
                    return
                } catch (e: IOException) {
                    fail(callback, ApiException(e, -1, NET_ERROR))
                    return
                }
                @Suppress("UNCHECKED_CAST")
                manager.post { callback?.onSuccess(result as T) }
            }
        })
    }

    private fun read(response: Response, type: Type): Any? = response.use {
        val text = it.body?.string() ?: ""
        if (!it.isSuccessful) {
            // An envelope with its own failure code says more than the HTTP status.
            try {
                manager.responseCallback.parse(text, Any::class.java)
            } catch (e: ApiException) {
                if (e.code != -1) throw e
            }
            throw ApiException(null, it.code, it.message.ifEmpty { "HTTP ${it.code}" })
        }
        manager.responseCallback.parse(text, type)
    }

    private fun fail(callback: ResponseCallback<*>?, e: ApiException) {
        val error = ApiResponseError(e, e.code)
        error.message = e.message
        manager.post { callback?.onError(error) }
    }

    private fun toRequest(): Request {
        val url = manager.url(path, baseUrl).newBuilder()
        val builder = Request.Builder()
        if (method == "GET") {
            params.forEach { (k, v) -> url.addQueryParameter(k, v) }
            builder.get()
        } else {
            val sendFiles = files
            val requestBody = when {
                sendFiles != null -> multipart(sendFiles)
                jsonBody != null -> jsonBody!!.toRequestBody(JSON)
                body != null -> {
                    params.forEach { (k, v) -> url.addQueryParameter(k, v) }
                    json(body!!)
                }
                else -> json(params)
            }
            builder.method(method, requestBody)
        }
        return builder.url(url.build()).build()
    }

    private fun multipart(sendFiles: List<File>): RequestBody {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (k, v) -> form.addFormDataPart(k, v) }
        val type = fileType ?: "application/octet-stream".toMediaType()
        sendFiles.forEach { form.addFormDataPart(fileKey!!, it.name, it.asRequestBody(type)) }
        return form.build()
    }

    private fun json(value: Any): RequestBody {
        @Suppress("UNCHECKED_CAST")
        val converter = manager.converterFactory.requestBodyConverter(value.javaClass, arrayOf(), arrayOf(), null)
                as Converter<Any, RequestBody>
        return converter.convert(value)!!
    }

    companion object {
        const val NET_ERROR = "网络异常，请检查网络后重试"
        private val JSON = "application/json; charset=UTF-8".toMediaType()

        /** T of ResponseCallback<T> as [cls] fills it in, through its superclasses. */
        fun responseType(cls: Class<*>): Type {
            val bound = HashMap<TypeVariable<*>, Type>()
            var c: Class<*>? = cls
            while (c != null) {
                for (t in c.genericInterfaces + c.genericSuperclass) {
                    if (t !is ParameterizedType) continue
                    val raw = t.rawType as Class<*>
                    raw.typeParameters.forEachIndexed { i, v ->
                        val arg = t.actualTypeArguments[i]
                        bound[v] = if (arg is TypeVariable<*>) bound[arg] ?: arg else arg
                    }
                    if (raw == ResponseCallback::class.java) {
                        val found = bound[raw.typeParameters[0]]
                        return if (found == null || found is TypeVariable<*>) Any::class.java else found
                    }
                }
                c = c.superclass
            }
            return Any::class.java
        }
    }
}
