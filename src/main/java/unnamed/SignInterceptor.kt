/*
 * Rewrites outgoing POST requests by appending query parameters. For URLs the login provider says
 * need login, it adds app id, timestamp, access token, union id and an uppercased digest over
 * those values, the request body and the app key. For other URLs under the H5 base address, except
 * .apk links, it adds only the union id. createUrl picks the branch, bodyToString reads the body
 * text, and sign builds the digest.
 */
package unnamed

import com.alrebex.sc.http.interceptor.BaseDynamicInterceptor
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.util.EncryptUtils
import okhttp3.Request
import okio.Buffer
import java.nio.charset.Charset
import java.util.Locale
import java.util.TreeMap

/**
 * 签名
 *
 */
class SignInterceptor : BaseDynamicInterceptor<SignInterceptor>() {

    /**
     * Returns the parameter map untouched, adding no dynamic parameters of its own.
     */
    override fun dynamic(dynamicMap: TreeMap<String, String>): TreeMap<String, String> = dynamicMap


    override fun createUrl(request: Request): Request {
        val method = request.method
        // Only POST requests are changed; any other method falls through to the final return of
        // the original request.
        if ("POST" == method) {
            // The lowercased copy is used only for matching; the rebuilt URLs below use the
            // original request.url with its case kept.
            val url = request.url.toString().toLowerCase(Locale.getDefault())
            // A missing provider makes needLogin null, which the == true test treats the same as
            // false.
            val needLogin = ProviderManager.getInstance().loginProvider?.needLogin(url)
            val h5Url = EnvConfig.H5_URL
            if (needLogin == true) {
                // TreeMap keeps keys sorted, so sign concatenates them in a fixed order:
                // access_token, appid, body, timestamp, union_id.
                val params: MutableMap<String, String> = TreeMap()
                //现在加签加上必须参数
                val appId = ProviderManager.getInstance().loginProvider!!.appId
                params["appid"] = appId.toString()
                params["body"] = bodyToString(request)
                // The same timestamp string goes into both the signature and the query, so the two
                // always match.
                val timestamp = System.currentTimeMillis().toString()
                params["timestamp"] = timestamp
                val accessToken = ProviderManager.getInstance().loginProvider!!.accessToken
                params["access_token"] = accessToken
                val unionId = ProviderManager.getInstance().loginProvider!!.unionId
                params["union_id"] = unionId
                val sign = sign(params, ProviderManager.getInstance().loginProvider!!.appKey)
                val builder = request.newBuilder()
                // The body is sent unchanged and appears only inside the signature, never in the
                // query.
                builder.url("${request.url}?appid=$appId&sig=$sign&timestamp=$timestamp&access_token=$accessToken&union_id=$unionId")
                return builder.build()
            } else if (url.contains(h5Url) && !url.contains(".apk")) {
                // A missing provider or union id yields an empty unionId parameter.
                var unionId = ProviderManager.getInstance().loginProvider?.unionId ?: ""
                val builder = request.newBuilder()
                builder.url("${request.url}?unionId=$unionId")
                return builder.build()
            }
        }
        return request
    }

    /**
     * Reads the body as text in the charset from its content type, defaulting to UTF-8. Any
     * exception, including a request with no body reaching the non-null assertion, ends in an
     * empty string.
     */
    private fun bodyToString(request: Request): String {
        try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer)
            var charset = Charset.forName("UTF-8")
            copy.body!!.contentType()?.let { contentType ->
                charset = contentType.charset(Charset.forName("UTF-8"))
            }
            return buffer.readString(charset!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 加权限(签名)
     */
    private fun sign(params: Map<String, String>, digestKey: String): String {
        // For keys a and b with values 1 and 2 and app key K, the loop builds &a=1&b=2, and the
        // digest input becomes a=1&b=2&appkey=K.
        val sb = StringBuilder()
        for (key in params.keys) {
            sb.append("&").append(key).append("=").append(params[key])
        }
        val temp = sb.toString()
        // The only caller passes five entries, so temp always starts with an & for substring(1) to
        // drop; the app key is appended last, outside the sorted order.
        val orgin = temp.substring(1) + "&appkey=" + digestKey
        // The result of EncryptUtils.getMD5 is uppercased before it is placed in the sig
        // parameter.
        return EncryptUtils.getMD5(orgin).toUpperCase()
    }
}
