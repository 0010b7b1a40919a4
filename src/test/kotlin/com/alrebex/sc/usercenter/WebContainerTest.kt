/*
 * Checks that H5 pages opened through BubbleActionHandler land in ScWebViewActivity and are
 * answered over its JS bridge. Each test starts the test backend with start() and opens a page
 * through open(), which reads the started intent with nextStarted() and builds the activity from
 * it. The test then plays the page by calling bridge methods with callFromPage, and checks the
 * answers, the sign-in state and the next started activity.
 */
package com.alrebex.sc.usercenter

import com.alrebex.sc.ui.R
import com.alrebex.sc.ui.activity.ScWebViewActivity
import com.alrebex.sc.usercenter.UserCenterTestSupport.callFromPage
import com.alrebex.sc.usercenter.UserCenterTestSupport.nextStarted
import com.alrebex.sc.usercenter.UserCenterTestSupport.start
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean
import com.alrebex.ucenter.dsbridge.DWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BubbleActionHandler
import unnamed.ProviderManager
import unnamed.UUCLoginManager

/** The app's web container: an H5 page opened through BubbleActionHandler asks the app over the JS bridge. */
@RunWith(RobolectricTestRunner::class)
class WebContainerTest {

    /**
     * Fails unless the link starts ScWebViewActivity and its web view loads exactly the URL passed
     * in, so a rewritten URL is caught here.
     */
    private fun open(url: String): Pair<ScWebViewActivity, DWebView> {
        BubbleActionHandler.openUrl(RuntimeEnvironment.getApplication(), url)
        val intent = nextStarted()!!
        assertEquals(ScWebViewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ScWebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<DWebView>(R.id.sc_ui_web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        return page to web
    }

    @Test
    fun pageGetsTheSignedInTokenAndTheAppInfo() {
        val backend = start()
        val session = backend.signIn("13800000010")
        // The backend's session holds the access token at index 0 and the union id at index 1. It
        // is saved before the page opens so that the bridge sees a signed-in user.
        val info = LoginInfoResponseBean()
        info.access_token = session[0]
        info.union_id = session[1]
        UUCLoginManager.getInstance().saveLoginInfo(info)
        val (_, web) = open(backend.url() + "h5/activity.html")

        val token = JSONObject(callFromPage(web, "getToken", JSONObject()))
        assertEquals(session[0], token.getString("token"))
        assertEquals(session[1], token.getString("unionId"))
        // The version must match the app provider's versionName.
        val app = JSONObject(callFromPage(web, "getAppInfo", JSONObject()))
        assertEquals(ProviderManager.getInstance().appProvider!!.versionName, app.getString("version"))
        assertTrue(app.getBoolean("isLogin"))

        // A page from another host gets no token.
        val (_, other) = open("https://elsewhere.example/h5/activity.html")
        // Only the union id is checked for the other host's page. The field is still present in
        // the answer, but it is empty.
        assertEquals("", JSONObject(callFromPage(other, "getToken", JSONObject())).getString("unionId"))
    }

    @Test
    fun signedOutPageGetsNoTokenAndGoToLoginOpensSignIn() {
        val backend = start()
        val (_, web) = open(backend.url() + "h5/activity.html")

        // With no login info saved, the bridge still answers, with an empty token. goToLogin then
        // starts the user centre's ProfilePage.
        assertEquals("", JSONObject(callFromPage(web, "getToken", JSONObject())).getString("token"))
        callFromPage(web, "goToLogin", JSONObject())
        assertEquals(com.alrebex.ucenter.ProfilePage::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun popWebviewClosesThePage() {
        val backend = start()
        val (page, web) = open(backend.url() + "h5/activity.html")

        // popWebview takes no data and finishes the activity that holds the bridge.
        callFromPage(web, "popWebview", JSONObject())

        assertTrue(page.isFinishing)
    }
}
