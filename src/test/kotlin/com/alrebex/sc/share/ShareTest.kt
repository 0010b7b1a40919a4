/*
 * Robolectric tests of ShareManager through the share sheet, with neither WeChat nor QQ present.
 * Each share result is recorded as a pair of result code and error code in results. sheet sets the
 * WeChat app id, shows the dialog on an about page, and idles the main looper so its views exist.
 * The listener passed in turns the sheet's buttons into ShareManager calls. The assertions fix the
 * exact pairs each path reports.
 */
package com.alrebex.sc.share

import android.os.Looper
import android.view.View
import com.alrebex.sc.setting.activity.AboutAppActivity
import com.alrebex.sc.ui.view.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ShareContent
import unnamed.ShareTask

/** Sharing a page to WeChat from the share sheet, with the real WeChat SDK (no WeChat here) and the QQ targets. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own host activity,
     * results list and task.
     */
    private val host = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
    private val results = mutableListOf<Pair<Int, Int>>()
    /**
     * Records every onResult call in order; progress reports are ignored.
     */
    private val task = object : ShareTask() {
        override fun onResult(resultCode: Int, errorCode: Int) {
            results.add(resultCode to errorCode)
        }

        override fun onProgress(progressCode: Int) {
        }
    }

    /**
     * Web page content with the fields a station share fills in.
     */
    private fun page() = ShareContent().apply {
        type = 4
        title = "某某充电站"
        url = "https://app.example/h5/station.html"
        description = "快充 8 个空闲"
    }

    private fun sheet(listener: ShareDialog.OnShareListener): ShareDialog {
        // The WeChat app id is set before the sheet is shown, so both WeChat buttons share with
        // it.
        ShareManager.getInstance().content = "wx_test_app_id"
        val dialog = ShareDialog.newInstance()
        dialog.listener = listener
        dialog.show(host.supportFragmentManager, ShareDialog.TAG_SHARE_DIALOG)
        // Idling lets the dialog fragment commit and create its views before the test looks them
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun sessionShareFromTheSheetFindsNoWeChat() {
        val dialog = sheet(object : ShareDialog.OnShareListener {
            override fun onShareWxSession() = ShareManager.getInstance().shareToWeixin(page(), host, task)
            override fun onShareWxTimeline() = ShareManager.getInstance().shareToWeixinCircle(page(), host, task)
            override fun onShareDialogDismiss() {}
        })
        dialog.dialog!!.findViewById<View>(com.alrebex.sc.ui.R.id.share_wx_session).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The session button yields exactly one result, the pair 1 and -5, because WeChat is not
        // installed, and the sheet closes itself.
        assertEquals(listOf(1 to -5), results)
        assertNull("sheet closed", host.supportFragmentManager.findFragmentByTag(ShareDialog.TAG_SHARE_DIALOG))
        assertFalse(ShareManager.getInstance().isWeixinInstalled(host))
    }

    @Test
    fun cancelOnlyClosesTheSheet() {
        var dismissed = false
        val dialog = sheet(object : ShareDialog.OnShareListener {
            override fun onShareWxSession() = ShareManager.getInstance().shareToWeixin(page(), host, task)
            override fun onShareWxTimeline() = ShareManager.getInstance().shareToWeixinCircle(page(), host, task)
            override fun onShareDialogDismiss() {
                dismissed = true
            }
        })
        dialog.dialog!!.findViewById<View>(com.alrebex.sc.ui.R.id.share_btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, dismissed)
        // Cancel calls only the dismiss callback and produces no share result.
        assertEquals(emptyList<Pair<Int, Int>>(), results)
    }

    @Test
    fun emptyTextAndUnknownTypesAreRefused() {
        ShareManager.getInstance().content = "wx_test_app_id"
        ShareManager.getInstance().shareToWeixinCircle(ShareContent().apply { type = 1 }, host, task)
        ShareManager.getInstance().shareToQQ(ShareContent().apply { type = 9 }, host, task)
        // Type 1 content sent to the WeChat timeline and type 9 content sent to QQ each end with
        // error -8, each under its own result code, without any sheet.
        assertEquals(listOf(2 to -8, 5 to -8), results)
        assertFalse("QQ has no SDK here", ShareImplFactory.createShareImpl(host, 5).isAvailable)
    }
}
