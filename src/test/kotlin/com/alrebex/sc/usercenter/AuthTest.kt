/*
 * Tests the auth-code flow between apps against the test backend. On a signed-in app, gotoAuth
 * opens UserAuthPage. Its confirm button starts an intent back to the requesting app, and that
 * intent's data URI carries the auth code. After the session is cleared, feeding that URI to
 * TranslucentAuthActivity signs the app in. A made-up code and a token the backend never issued
 * cover the refused paths.
 */
package com.alrebex.sc.usercenter

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.alrebex.sc.usercenter.UserCenterTestSupport.await
import com.alrebex.sc.usercenter.UserCenterTestSupport.nextStarted
import com.alrebex.sc.usercenter.UserCenterTestSupport.start
import com.alrebex.sc.usercenter.activity.TranslucentAuthActivity
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean
import com.alrebex.sc.usercenter.sdk.UserCenterSdkManager
import com.alrebex.ucenter.ProfilePage
import com.alrebex.ucenter.R
import com.alrebex.ucenter.UserAuthPage
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.ProviderManager
import unnamed.UUCLoginManager

/**
 * Authorisation between the group's apps: the signed-in app authorises another (the user-centre
 * auth page hands back an auth code), and an app receiving an auth code signs in with it.
 */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    private fun signIn(backend: Backend, phone: String, token: String? = null) {
        val session = backend.signIn(phone)
        val info = LoginInfoResponseBean()
        // An override token replaces the issued one while the union id stays real. The
        // expired-token test uses this to store a session the server will not accept.
        info.access_token = token ?: session[0]
        info.union_id = session[1]
        UUCLoginManager.getInstance().saveLoginInfo(info)
        UUCLoginManager.getInstance().savePhone(phone)
    }

    private fun awaitStarted(): Intent {
        var started: Intent? = null
        // Each poll takes the next started intent off the queue. await fails after 10 s if none
        // appears.
        await { started = nextStarted(); started != null }
        return started!!
    }

    @Test
    fun authorisedCodeSignsTheReceivingAppIn() {
        val backend = start()
        signIn(backend, "13800000011")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        UserCenterSdkManager.getInstance().gotoAuth(host, "100020", 1, null)
        val authIntent = awaitStarted()
        assertEquals(UserAuthPage::class.java.name, authIntent.component!!.className)
        val authPage = Robolectric.buildActivity(UserAuthPage::class.java, authIntent).setup().get()
        // The phone is masked to its first three and last four digits: 13800000011 shows as
        // 138****0011.
        assertEquals("138****0011", authPage.findViewById<TextView>(R.id.tv_auth_tel).text.toString())
        authPage.findViewById<TextView>(R.id.bt_auth).performClick()
        val back = awaitStarted()
        // The scheme of the return URI follows the app id passed to gotoAuth: 100020 gives
        // schema_100020.
        assertEquals("schema_100020", back.data!!.scheme)

        // Cleared so the sign-in below can only come from the auth code in back.data.
        UUCLoginManager.getInstance().clear()
        Robolectric.buildActivity(TranslucentAuthActivity::class.java, Intent(Intent.ACTION_VIEW, back.data)).setup()
        // The login info and then the phone are stored from the answer's thread.
        await { UUCLoginManager.getInstance().getUserPhone().isNotEmpty() }
        assertTrue(ProviderManager.getInstance().loginProvider!!.isLogin())
        assertEquals("13800000011", UUCLoginManager.getInstance().getUserPhone())
    }

    @Test
    fun unknownAuthCodeIsRefused() {
        start()
        // AC0 was never issued by the backend, so its check fails.
        val data = Uri.parse("schema_100020://100020:8090/auth_return?auth_code=AC0&auth_union_id=U1&auth_tel=13800000012")
        val page = Robolectric.buildActivity(TranslucentAuthActivity::class.java, Intent(Intent.ACTION_VIEW, data)).setup().get()

        // Both the finishing and the toast follow the server's answer, so each is awaited.
        await { page.isFinishing }
        assertFalse(ProviderManager.getInstance().loginProvider!!.isLogin())
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(page.getString(com.alrebex.sc.usercenter.R.string.uuc_login_error_2000), ShadowToast.getTextOfLatestToast())
    }

    /** An expired token does not open the auth page: the user signs in again first. */
    @Test
    fun expiredTokenGoesToSignInInsteadOfAuthorising() {
        val backend = start()
        signIn(backend, "13800000013", token = "expired")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        UserCenterSdkManager.getInstance().gotoAuth(host, "100020", 1, null)

        val next = awaitStarted()
        assertEquals(ProfilePage::class.java.name, next.component!!.className)
        // getIntExtra falls back to 0 when the extra is absent, so reading 1 also proves the extra
        // was set.
        assertEquals(1, next.getIntExtra("profile_pageType", 0))
    }
}
