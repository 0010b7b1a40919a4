package com.alrebex.sc.usercenter

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import com.alrebex.sc.money.activity.BalanceActivity
import com.alrebex.sc.ui.moudle.provider.ILoginProvider
import com.alrebex.sc.usercenter.UserCenterTestSupport.callFromPage
import com.alrebex.sc.usercenter.UserCenterTestSupport.nextStarted
import com.alrebex.sc.usercenter.UserCenterTestSupport.start
import com.alrebex.sc.usercenter.UserCenterTestSupport.ucBridge
import com.alrebex.ucenter.ProfilePage
import com.alrebex.ucenter.R
import com.alrebex.ucenter.WebViewPage
import com.alrebex.ucenter.dsbridge.DWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PATH_BALANCE
import unnamed.ProviderManager
import unnamed.ServiceLocator
import unnamed.UUCLoginManager

/**
 * Sign-in: a route that needs login opens the user centre's sign-in page; the page (its H5 part
 * played by the test through the page's JS bridge) sends phone and code to the user-centre server,
 * hands the login info back and closes; the app is then signed in and goes on to the route.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private fun openSignIn(): Pair<ProfilePage, DWebView> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceLocator.router().build(PATH_BALANCE).navigation(host, unnamed.LoginNavigationCallback(host))
        val intent = nextStarted()!!
        assertEquals(ProfilePage::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ProfilePage::class.java, intent).setup().get()
        val web = page.findViewById<DWebView>(R.id.dwebview)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("#/login"))
        return page to web
    }

    @Test
    fun phoneAndCodeSignInAndGoOnToTheRoute() {
        val backend = start()
        val (page, web) = openSignIn()

        val login = ucBridge(web, "/v1/user/login", JSONObject().put("phone", "13800000007").put("code", backend.testCode()))
        assertEquals(0, login.getInt("code"))
        val result = login.getJSONObject("result")
        callFromPage(web, "profile.commonCall", JSONObject().put("key", "key_update_loginInfo").put("params",
            JSONObject().put("access_token", result.getString("access_token")).put("union_id", result.getString("union_id"))
                .put("phoneNumber", "13800000007").toString()))
        web.call("profile.commonCall", JSONObject().put("data", JSONObject().put("key", "key_close").put("params", "")).toString())

        val provider = ProviderManager.getInstance().loginProvider!!
        assertTrue(provider.isLogin())
        assertEquals(result.getString("access_token"), provider.token)
        assertEquals("13800000007", UUCLoginManager.getInstance().getUserPhone())
        assertTrue(page.isFinishing)
        assertEquals(BalanceActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun wrongCodeIsRefusedAndLeavesTheUserSignedOut() {
        start()
        val (page, web) = openSignIn()

        val login = ucBridge(web, "/v1/user/login", JSONObject().put("phone", "13800000007").put("code", "000000"))
        assertEquals(1001, login.getInt("code"))
        assertFalse(ProviderManager.getInstance().loginProvider!!.isLogin())
        assertFalse(page.isFinishing)
    }

    @Test
    fun emptyPhoneIsRefused() {
        val backend = start()
        val (_, web) = openSignIn()

        val login = ucBridge(web, "/v1/user/login", JSONObject().put("phone", "").put("code", backend.testCode()))
        assertEquals(1001, login.getInt("code"))
        assertFalse(ProviderManager.getInstance().loginProvider!!.isLogin())
    }

    /** Closing the sign-in page without signing in opens nothing: the route waits for a sign-in. */
    @Test
    fun closingWithoutSigningInDoesNotGoOn() {
        start()
        val (page, web) = openSignIn()

        web.call("profile.commonCall", JSONObject().put("data", JSONObject().put("key", "key_close").put("params", "")).toString())

        assertTrue(page.isFinishing)
        assertFalse(ProviderManager.getInstance().loginProvider!!.isLogin())
        assertEquals(null, nextStarted())
    }

    /**
     * Only the user centre's own pages load beside the bridge: a debug host's page comes over https and
     * its links stay, a link to another site opens in the plain H5 page (also once the page's authOk has put
     * in a client of its own), which shows it below its progress bar.
     */
    @Test
    fun aLinkToAnotherSiteOpensInThePlainPage() {
        start()
        System.setProperty("sc.uc.host", "uc.example")
        try {
            val (_, web) = openSignIn()
            assertEquals("https://uc.example/userCenter.html#/login", shadowOf(web).lastLoadedUrl)
            val client = shadowOf(web).webViewClient

            client.shouldOverrideUrlLoading(web, "https://uc.example/agreement.html")
            assertEquals("https://uc.example/agreement.html", shadowOf(web).lastLoadedUrl)
            client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html")
            assertEquals("https://uc.example/agreement.html", shadowOf(web).lastLoadedUrl)
            // the client that the page's authOk puts in keeps other sites out as well
            web.call("profile.authOk", JSONObject().put("data", JSONObject()).toString())
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shadowOf(web).webViewClient !== client)
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html"))
            assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://uc.example/agreement.html"))
        } finally {
            System.clearProperty("sc.uc.host")
        }
        val intent = nextStarted()!!
        assertEquals(WebViewPage::class.java.name, intent.component!!.className)
        val plain = Robolectric.buildActivity(WebViewPage::class.java, intent).setup().visible().get()
        val container = plain.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        assertEquals("https://elsewhere.example/page.html", shadowOf(container.getChildAt(1) as WebView).lastLoadedUrl)
        // the page goes below the full-width progress bar, not beside it (Robolectric's WebView takes no size to show it)
        assertEquals(LinearLayout.VERTICAL, container.orientation)
    }

    /** One-key (carrier) sign-in is not available here: the page is told so and offers the code sign-in. */
    @Test
    fun oneKeySignInAnswersNotAvailable() {
        start()
        val (page, web) = openSignIn()

        val answer = JSONObject(callFromPage(web, "profile.commonCall", JSONObject().put("key", "key_open_oneKeyLogin").put("params", "")))

        assertEquals(2016, answer.getInt("code"))
        assertFalse(page.isFinishing)
    }
}
