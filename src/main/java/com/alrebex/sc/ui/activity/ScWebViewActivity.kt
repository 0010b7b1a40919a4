/*
 * Hosts a web page in a bridge-enabled WebView and answers the page's bridge calls through the
 * inner JsApi object. The chrome client drives the progress bar and title, and a tel: link becomes
 * a phone call after a permission request. Image picking runs in two steps. chooseImage stores the
 * page's handler in imageHandler, and a permission callback starts the camera or gallery.
 * onActivityResult then decodes the picture and passes it to answerImage, which completes and
 * clears that handler.
 */
package com.alrebex.sc.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import com.alrebex.sc.js.JsApiNames
import com.alrebex.sc.js.ProgressBarAnimator
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.R
import com.alrebex.ucenter.dsbridge.CompletionHandler
import com.alrebex.ucenter.dsbridge.DWebView
import org.json.JSONObject
import unnamed.ImageUtils
import unnamed.ProviderManager

/**
 * 应用的网页容器：打开 [EXTRA_URL] 的页面；页面经 JS 桥调 [JsApiNames] 里的方法（取应用信息、
 * token（只给应用自己的页面）、去登录、提示、加载框、标题、开关页面、选图），tel: 链接拨号。拨号、拍照、读相册先要权限
 * （ScWebViewPermissions）。
 */
class ScWebViewActivity : BaseUiActivity() {

    override val layoutId: Int
        get() = R.layout.sc_ui_activity_web_view

    private lateinit var webView: DWebView
    private lateinit var progressBar: ProgressBar
    /**
     * Set from a tel: link just before the call permission is requested, and read when that
     * permission is granted.
     */
    private var phoneNumber: String? = null
    /**
     * Bridge handler of the one pending chooseImage call. answerImage completes it and resets it
     * to null, so a later answer finds nothing to complete.
     */
    private var imageHandler: CompletionHandler<String>? = null

    override fun initContentView() {
        webView = findViewById(R.id.sc_ui_web_view)
        progressBar = findViewById(R.id.sc_ui_web_progress)
        setTitleText(intent.getStringExtra(EXTRA_TITLE) ?: "")
        webView.addJavascriptObject(JsApi(), null)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A tel: link is not loaded in the WebView: returning true stops the load, and the
                // rest of the URL is the number, for example 123 from tel:123.
                if (url.startsWith("tel:")) {
                    phoneNumber = url.substring(4)
                    requestCallPermissionWithPermissionCheck()
                    return true
                }
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress >= 100) {
                    ProgressBarAnimator.fadeOutProgress(progressBar)
                } else {
                    ProgressBarAnimator.setProgressAnimated(progressBar, newProgress)
                }
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A title passed by the caller wins. The page's own title is used only when that
                // extra is null or empty, as for screens opened through pushWindow.
                if (intent.getStringExtra(EXTRA_TITLE).isNullOrEmpty()) {
                    setTitleText(title)
                }
            }
        }
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onHeadLeftClicked() {
        // The back button first walks back through the page history and closes the screen only
        // when there is nothing left to go back to.
        if (webView.canGoBack()) webView.goBack() else closePage()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun onCallPermissionGranted() {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why the
        // call permission is requested first.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")))
    }

    fun onCallPermissionDenied() {
        Toast.makeText(this, R.string.sc_ui_web_permission_denied, Toast.LENGTH_SHORT).show()
    }

    fun onCallPermissionNeverAskAgain() = onCallPermissionDenied()

    fun onPermissionCameraGranted() {
        // The camera is started without an output file, so its result carries a small Bitmap under
        // the "data" extra, which onActivityResult reads.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    /**
     * Answering at once keeps the page's chooseImage call from staying open when the permission is
     * refused.
     */
    fun onPermissionCameraDenied() = answerImage(null)

    fun onPermissionCameraNeverAskAgain() = answerImage(null)

    fun onPermissionReadStorageGranted() {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_ALBUM)
    }

    fun onPermissionReadStorageDenied() = answerImage(null)

    fun onPermissionStorageNeverAskAgain() = answerImage(null)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) return
        var bitmap: Bitmap? = null
        // Any result other than RESULT_OK, or a result without data, leaves bitmap null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            bitmap = if (requestCode == REQUEST_CAMERA) {
                data.extras?.get("data") as? Bitmap
            } else {
                data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { android.graphics.BitmapFactory.decodeStream(it) } }
            }
        }
        answerImage(bitmap)
    }

    /** 选图结果交给页面：{"code":0,"image":"data:image/jpeg;base64,…"}，取消或无权限为 code 1。 */
    private fun answerImage(bitmap: Bitmap?) {
        val result = JSONObject()
        if (bitmap == null) {
            result.put("code", 1)
        } else {
            result.put("code", 0)
            // NO_WRAP keeps the Base64 text on one line, so the data URL contains no line breaks.
            result.put("image", "data:image/jpeg;base64," + Base64.encodeToString(ImageUtils.toBytes(bitmap), Base64.NO_WRAP))
        }
        imageHandler?.complete(result.toString())
        imageHandler = null
    }

    /** 页面可调的方法，名字即 [JsApiNames] 的值。 */
    inner class JsApi {
        @JavascriptInterface
        fun popWebview(msg: Any?, handler: CompletionHandler<String>) {
            // Bridge methods run off the main thread, so finish is posted to it. The page
            // therefore gets its answer before the screen actually closes.
            runOnUiThread { finish() }
            handler.complete()
        }

        @JavascriptInterface
        fun popWindow(msg: Any?, handler: CompletionHandler<String>) = popWebview(msg, handler)

        @JavascriptInterface
        fun getAppInfo(msg: Any?, handler: CompletionHandler<String>) {
            // Runs on the bridge thread. A missing app or login provider gives empty strings and
            // isLogin false, for example
            // {"platform":"android","version":"","channel":"","traceId":"","isLogin":false}.
            val app = ProviderManager.getInstance().appProvider
            val login = ProviderManager.getInstance().loginProvider
            handler.complete(JSONObject()
                .put("platform", "android")
                .put("version", app?.versionName ?: "")
                .put("channel", app?.getChannel(this@ScWebViewActivity) ?: "")
                .put("traceId", login?.traceId ?: "")
                .put("isLogin", login?.isLogin() == true)
                .toString())
        }

        /** Only the app's own pages (under [EnvConfig.H5_URL]) get the signed-in user's token. */
        @JavascriptInterface
        fun getToken(msg: Any?, handler: CompletionHandler<String>) = runOnUiThread {
            // The whole body is posted to the main thread because it reads webView.url, which must
            // be read there.
            val login = ProviderManager.getInstance().loginProvider
            val ownPage = webView.url?.startsWith(EnvConfig.H5_URL) == true
            // Both conditions must hold. A signed-in user on a page outside H5_URL, or a
            // signed-out user on an own page, gets empty strings for both fields. login is
            // non-null whenever signedIn is true.
            val signedIn = login?.isLogin() == true && ownPage
            handler.complete(JSONObject()
                .put("token", if (signedIn) login!!.token else "")
                .put("unionId", if (signedIn) login!!.unionId else "")
                .toString())
        }

        @JavascriptInterface
        fun goToLogin(msg: Any?, handler: CompletionHandler<String>) {
            runOnUiThread { ProviderManager.getInstance().loginProvider?.login(this@ScWebViewActivity) }
            handler.complete()
        }

        @JavascriptInterface
        fun toast(msg: Any?, handler: CompletionHandler<String>) {
            val text = field(msg, "message")
            runOnUiThread { Toast.makeText(this@ScWebViewActivity, text, Toast.LENGTH_SHORT).show() }
            handler.complete()
        }

        @JavascriptInterface
        fun showLoading(msg: Any?, handler: CompletionHandler<String>) {
            runOnUiThread { this@ScWebViewActivity.showLoading() }
            handler.complete()
        }

        @JavascriptInterface
        fun hideLoading(msg: Any?, handler: CompletionHandler<String>) {
            runOnUiThread { this@ScWebViewActivity.hideLoading() }
            handler.complete()
        }

        @JavascriptInterface
        fun setNavigationBarTitle(msg: Any?, handler: CompletionHandler<String>) {
            val title = field(msg, "title")
            runOnUiThread { setTitleText(title) }
            handler.complete()
        }

        @JavascriptInterface
        fun pushWindow(msg: Any?, handler: CompletionHandler<String>) {
            val url = field(msg, "url")
            // Opens the URL in a new instance of this screen with no title extra, so that screen
            // takes its title from the page.
            runOnUiThread { start(this@ScWebViewActivity, url) }
            handler.complete()
        }

        /** {"sourceType":"camera"} 拍照，否则从相册选。 */
        @JavascriptInterface
        fun chooseImage(msg: Any?, handler: CompletionHandler<String>) {
            // The handler is stored here, not completed. The page gets its answer only through
            // answerImage, after the permission and picker steps.
            imageHandler = handler
            val camera = field(msg, "sourceType") == "camera"
            runOnUiThread {
                if (camera) requestPermissionCameraWithPermissionCheck() else requestPermissionReadStorageWithPermissionCheck()
            }
        }

        /** 参数可以是 JSON 对象（取 key）或直接是值。 */
        private fun field(msg: Any?, key: String): String {
            val text = msg?.toString() ?: return ""
            return try {
                // For a JSON object, this returns the key's value, or an empty string when the key
                // is absent. Text that is not a JSON object is returned whole. For example,
                // {"title":"Help"} gives Help for the key title, and plain Help gives Help for any
                // key.
                JSONObject(text).optString(key)
            } catch (e: org.json.JSONException) {
                text
            }
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        private const val REQUEST_CAMERA = 1201
        private const val REQUEST_ALBUM = 1202

        fun start(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, ScWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
