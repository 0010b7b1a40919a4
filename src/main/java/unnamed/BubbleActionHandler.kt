/*
 * Opens links in the in-app web activity, and shows HTML text in an alert whose single OK button
 * only dismisses it.
 */
package unnamed

import android.content.Context
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.alrebex.sc.ui.activity.ScWebViewActivity

/**
 * 活动、广告、协议等 H5 页与图文内容的打开方式。
 */
object BubbleActionHandler {

    /**
     * 在应用的网页容器打开 url（showHead：调用方要求带标题栏；容器总带标题栏）。
     */
    fun openUrl(context: Context, url: String, showHead: Boolean = false) {
        ScWebViewActivity.start(context, url)
    }

    /**
     * 图文内容（HTML）以对话框显示。
     */
    fun showDialog(context: Context, content: String, title: String) {
        // Html.fromHtml turns the markup into styled text, so the tags render instead of appearing
        // literally.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(Html.fromHtml(content))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
