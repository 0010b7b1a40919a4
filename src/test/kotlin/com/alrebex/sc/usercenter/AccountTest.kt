/*
 * Exercises the signed-in user-center flows under Robolectric against a Backend that each test
 * starts itself. Each test signs in by storing the backend's session in UUCLoginManager, then acts
 * through ProviderManager's login provider. For the profile and header web pages, requests go
 * through the DWebView bridge with send and ucBridge, and the replies are read back with answer.
 * Activity results for the album and crop steps are fed back by hand through
 * shadowOf(page).receiveResult, in the order the page starts them.
 */
package com.alrebex.sc.usercenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import com.alrebex.sc.usercenter.UserCenterTestSupport.answer
import com.alrebex.sc.usercenter.UserCenterTestSupport.send
import com.alrebex.ucenter.CropActivity
import com.alrebex.ucenter.VipMemberPage
import java.io.File
import java.io.FileOutputStream
import org.robolectric.RuntimeEnvironment
import com.alrebex.sc.usercenter.UserCenterTestSupport.await
import com.alrebex.sc.usercenter.UserCenterTestSupport.nextStarted
import com.alrebex.sc.usercenter.UserCenterTestSupport.start
import com.alrebex.sc.usercenter.UserCenterTestSupport.ucBridge
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean
import com.alrebex.ucenter.HDUCenter
import com.alrebex.ucenter.ProfilePage
import com.alrebex.ucenter.R
import com.alrebex.ucenter.dsbridge.DWebView
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import unnamed.ProviderManager
import unnamed.UUCLoginManager

/** Signed in: the profile page (the Mine header's tap) and signing out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Signs in on the backend and copies its session into UUCLoginManager, so the app sees a
     * signed-in user without going through the sign-in UI. session[0] is the access token and
     * session[1] the union id; the array is returned so callers can destructure it.
     */
    private fun signIn(backend: Backend, phone: String): Array<String> {
        val session = backend.signIn(phone)
        val info = LoginInfoResponseBean()
        info.access_token = session[0]
        info.union_id = session[1]
        UUCLoginManager.getInstance().saveLoginInfo(info)
        UUCLoginManager.getInstance().savePhone(phone)
        return session
    }

    /**
     * Turns the asynchronous token check into a return value. valid stays null until the callback
     * fires, so await blocks until the answer is in; a fresh token gives true.
     */
    private fun tokenValid(token: String, unionId: String): Boolean? {
        var valid: Boolean? = null
        HDUCenter.getHDTools().checkTokenExpired(token, unionId, CheckTokenCallback { valid = it })
        await { valid != null }
        return valid
    }

    @Test
    fun signedInTapOnTheHeaderOpensTheProfileWithTheAccount() {
        val backend = start()
        signIn(backend, "13800000008")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // With a session already stored, login opens ProfilePage instead of asking for
        // credentials.
        ProviderManager.getInstance().loginProvider!!.login(host)

        val intent = nextStarted()!!
        assertEquals(ProfilePage::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ProfilePage::class.java, intent).setup().get()
        val web = page.findViewById<DWebView>(R.id.dwebview)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("#/home"))
        // The profile request goes through the page's bridge and is answered with the stored
        // account's phone.
        val profile = ucBridge(web, "/v1/user/get_profile", JSONObject())
        assertEquals("13800000008", profile.getJSONObject("result").getString("phone"))
    }

    @Test
    fun signOutEndsTheSessionOnTheServerAndHere() {
        val backend = start()
        val (token, unionId) = signIn(backend, "13800000009")
        assertEquals(true, tokenValid(token, unionId))

        ProviderManager.getInstance().loginProvider!!.logout()

        // The local session is cleared as soon as logout returns.
        assertFalse(ProviderManager.getInstance().loginProvider!!.isLogin())
        assertEquals("", UUCLoginManager.getInstance().getToken())
        // The server side ends asynchronously, so the check is repeated until the backend reports
        // the token as no longer valid.
        await { tokenValid(token, unionId) == false }
    }

    /** Avatar: the page asks for the album, the picture is cropped and uploaded to OSS, the page gets its path. */
    @Test
    fun pickedPictureIsCroppedAndUploaded() {
        val backend = start()
        signIn(backend, "13800000014")
        val app = RuntimeEnvironment.getApplication()
        // Storage permissions are granted up front so the album request does not wait on a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ProviderManager.getInstance().loginProvider!!.login(Robolectric.buildActivity(Activity::class.java).setup().get())
        val page = Robolectric.buildActivity(ProfilePage::class.java, nextStarted()).setup().get()
        val web = page.findViewById<DWebView>(R.id.dwebview)
        val picture = File(app.filesDir, "album.jpg")
        // A real 40×60 JPEG on disk gives the picked URI a file path, unlike the content URI in
        // the next test.
        FileOutputStream(picture).use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        // send returns the id of the page's callback, and answer later reads the reply posted to
        // it.
        val callback = send(web, "profile.commonCall", JSONObject().put("key", "key_open_photoLibary").put("params", ""))
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The album result is delivered by hand; the page reacts by starting CropActivity for a
        // result.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val crop = shadowOf(page).nextStartedActivityForResult
        assertEquals(CropActivity::class.java.name, crop.intent.component!!.className)
        val cropPage = Robolectric.buildActivity(CropActivity::class.java, crop.intent).setup().get()
        cropPage.findViewById<TextView>(R.id.header_crop_btn).performClick()
        // The crop page's own result code and intent are passed back to the profile page, which
        // completes the upload.
        shadowOf(page).receiveResult(crop.intent, shadowOf(cropPage).resultCode, shadowOf(cropPage).resultIntent)

        val uploaded = JSONObject(answer(web, callback))
        assertEquals(0, uploaded.getInt("client_code"))
        // client_code 0 marks success, and the returned path lies under the head-image folder of
        // the signed-in account.
        assertTrue(uploaded.getString("image_path").startsWith("UserCenter/head/U13800000014/"))
    }

    /** An album picture that gives no file path is told to the page as a failure, not left unanswered. */
    @Test
    fun aPickedPictureWithoutAPathAnswersThePage() {
        val backend = start()
        signIn(backend, "13800000014")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ProviderManager.getInstance().loginProvider!!.login(Robolectric.buildActivity(Activity::class.java).setup().get())
        val page = Robolectric.buildActivity(ProfilePage::class.java, nextStarted()).setup().get()
        val web = page.findViewById<DWebView>(R.id.dwebview)

        val callback = send(web, "profile.commonCall", JSONObject().put("key", "key_open_photoLibary").put("params", ""))
        val pick = shadowOf(page).nextStartedActivityForResult
        // A content URI with no file behind it stands for an album pick that yields no path.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))

        assertEquals(1, JSONObject(answer(web, callback)).getInt("client_code")) // an error, not -1 (cancelled)
    }

    /** The Mine header's VIP link: an auth code for the VIP service is fetched and the VIP page opens with it. */
    @Test
    fun headerVipLinkOpensTheVipPageWithAnAuthCode() {
        val backend = start()
        signIn(backend, "13800000015")
        // getLoginWebView is given a FragmentActivity host, and the header it returns is cast to
        // DWebView to call into it.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val header = ProviderManager.getInstance().loginProvider!!.getLoginWebView(host) as DWebView

        // The request nests params as a JSON string inside data, and the link to open is inside
        // params.
        header.call("profile.commonCall", JSONObject().put("data", JSONObject().put("key", "key_tap_goto_link")
            .put("params", JSONObject().put("url", "https://vip.example/member?from=app").toString())).toString())

        var vip: Intent? = null
        // vip is assigned inside the await condition, so polling ends with the started intent
        // already captured.
        await { vip = nextStarted(); vip != null }
        assertEquals(VipMemberPage::class.java.name, vip!!.component!!.className)
        // The VIP page URL carries the account's unionId and a non-empty authCode, added to the
        // link given by the page.
        val url = Uri.parse(vip!!.getStringExtra("vip_member_url"))
        assertEquals("U13800000015", url.getQueryParameter("unionId"))
        assertTrue(url.getQueryParameter("authCode")!!.isNotEmpty())
    }
}
