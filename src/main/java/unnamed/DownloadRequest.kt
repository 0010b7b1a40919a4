package unnamed

import com.alrebex.sc.http.HttpManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * A GET of a file (made by `HttpManager.download`), saved as [saveName] in [savePath], with its
 * progress reported to a [DownloadProgressCallBack] on the main thread.
 */
class DownloadRequest(private val manager: HttpManager, private val url: String?) {

    private var saveName: String? = null
    private var savePath: String? = null

    fun saveName(name: String?) = apply { saveName = name }

    fun savePath(path: String?) = apply { savePath = path }

    fun build() = this

    fun execute(callBack: DownloadProgressCallBack<*>?) {
        val call = try {
            manager.newCall(Request.Builder().url(manager.url(url ?: "", null)).build())
        } catch (e: IllegalArgumentException) {
            fail(callBack, ApiException(e, -1, e.message))
            return
        }
        manager.post { callBack?.onStart() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                fail(callBack, ApiException(e, -1, HttpRequest.NET_ERROR))
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    save(response, callBack)
                } catch (e: IOException) {
                    fail(callBack, ApiException(e, -1, HttpRequest.NET_ERROR))
                }
            }
        })
    }

    private fun save(response: Response, callBack: DownloadProgressCallBack<*>?) = response.use {
        val body = it.body
        if (!it.isSuccessful || body == null) {
            fail(callBack, ApiException(null, it.code, it.message.ifEmpty { "HTTP ${it.code}" }))
            return
        }
        val dir = File(savePath ?: throw IOException("no save path"))
        dir.mkdirs()
        val file = File(dir, saveName ?: it.request.url.pathSegments.last())
        val length = body.contentLength()
        var read = 0L
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    read += n
                    val sofar = read
                    manager.post { callBack?.update(sofar, length, false) }
                }
            }
        }
        val total = read
        manager.post {
            callBack?.update(total, length, true)
            callBack?.onComplete(file.absolutePath)
        }
    }

    private fun fail(callBack: DownloadProgressCallBack<*>?, e: ApiException) {
        manager.post { callBack?.onError(e) }
    }
}
