package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.alrebex.ucenter.WebViewPage

/**
 * 活动、广告、协议等 H5 页与图文内容的打开方式。
 */
object BubbleActionHandler {

    /**
     * 在应用内网页打开 url（showHead：调用方要求带标题栏，该网页自带加载条，无单独标题栏）。
     */
    fun openUrl(context: Context, url: String, showHead: Boolean = false) {
        val intent = Intent(context, WebViewPage::class.java)
        intent.putExtra(WebViewPage.EXTRA_H5_URL, url)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * 图文内容（HTML）以对话框显示。
     */
    fun showDialog(context: Context, content: String, title: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(Html.fromHtml(content))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
