/*
 * Copies each outgoing OkHttp request with traceId, Authorization and ip headers taken from the
 * login provider and the network utilities, then passes the copy down the chain.
 */
package unnamed

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取原Request
        val originalRequest = chain.request()
        // A missing provider or value is sent as an empty header rather than left out.
        val traceId = ProviderManager.getInstance().loginProvider?.traceId ?: ""
        val authorization = ProviderManager.getInstance().loginProvider?.token ?: ""
        val ip = NetworkUtils.getIp(true)
        //定制新的request
        val builder = originalRequest.newBuilder()
        builder.header("traceId", traceId)
            .build()
        //添加token
        builder.header("Authorization", authorization)
            .build()
        //添加ip
        builder.header("ip", ip ?: "")
            .build()
        return chain.proceed(builder.build())
    }
}
