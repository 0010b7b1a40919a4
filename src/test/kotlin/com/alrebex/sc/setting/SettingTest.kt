/*
 * Robolectric tests of the settings screens reached through the setting provider. They cover the
 * about page with its version, legal links and debug-only environment switch; the contact page's
 * hotline call behind the CALL_PHONE permission; and the version check against a stored appRelease
 * answer. Each test starts a stub backend in environment 0, with the HTTP base URL set to its H5
 * address. tearDown resets the debug flag and environment so one test's switch does not leak into
 * the next. Screens are followed by taking the intent the app started and building that activity
 * from it, so every click that starts one is matched by one open call.
 */
package com.alrebex.sc.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.http.HttpManager
import com.alrebex.sc.setting.activity.AboutAppActivity
import com.alrebex.sc.setting.activity.ContactActivity
import com.alrebex.sc.setting.activity.SettingActivity
import com.alrebex.sc.setting.activity.UpgradeActivity
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.moudle.provider.IRefreshRedPoint
import com.alrebex.sc.ui.view.CommonItemView
import com.alrebex.sc.ui.activity.ScWebViewActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.BackendRule
import stubs.backend.awaitMainLooper
import unnamed.ProviderManager

/** Settings from the Mine row: about (legal pages, hidden environment switch), contact, version check and upgrade. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private lateinit var backend: Backend
    /**
     * A getter, so it is read afresh on each use rather than held from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = BackendRule.start()
        // Environment and base URL are set before any screen exists, so requests in the test go to
        // the stub backend.
        EnvConfig.reSetEnv(0)
        HttpManager.getInstance().baseUrl(EnvConfig.H5_URL)
    }

    @After
    fun tearDown() {
        // Debug mode and environment are set back here rather than in the tests, so a failing
        // assertion still leaves them reset for the next test.
        EnvConfig.setDebugAble(false)
        EnvConfig.reSetEnv(0)
        backend.stop()
    }

    /**
     * Takes the next started intent off the application's queue, checks that it targets the wanted
     * class, and builds that activity from it through setup; the double-bang fails at once if
     * nothing was started.
     */
    private fun <T : Activity> open(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity!!
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun settings(): SettingActivity {
        // The provider starts the settings page; open then consumes that intent.
        ProviderManager.getInstance().settingProvider!!.startSetting(app)
        return open(SettingActivity::class.java)
    }

    /**
     * Stores the release the version check answers with; force is 1 in the forced-upgrade test and
     * 0 elsewhere, and decides whether the upgrade page can be left.
     */
    private fun release(version: String, force: Int) {
        backend.state().add("appRelease", JsonObject().apply {
            addProperty("app_version", version)
            addProperty("download_url", "https://app.example/download.html")
            addProperty("update_content", "修复已知问题")
            addProperty("force_update", force)
        })
    }

    private fun dialogText(activity: FragmentActivity, id: Int): String {
        // A shown DialogFragment is committed asynchronously, so the main looper is idled before
        // the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("sc_dialog") as DialogFragment
        return dialog.dialog!!.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun aboutShowsVersionAndOpensTheLegalPages() {
        settings().findViewById<View>(R.id.v_setting_about).performClick()
        val about = open(AboutAppActivity::class.java)
        // The page shows the app's own version, 1.7.5, which the version-check tests compare
        // releases against.
        assertEquals("当前版本 V1.7.5", about.findViewById<TextView>(R.id.tv_current_version).text.toString())

        about.findViewById<View>(R.id.tv_privacy_policy).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(ScWebViewActivity::class.java.name, page.component!!.className)
        // The privacy page URL is built from the mobile base URL, while the service agreement is a
        // fixed URL taken from SettingApi.
        assertEquals(EnvConfig.MOBILE_URL + "privacyAgreement.html", page.getStringExtra(ScWebViewActivity.EXTRA_URL))
        about.findViewById<View>(R.id.tv_hd_service_policy).performClick()
        assertEquals(SettingApi.HD_ACCOUNT_PROTOCOL_URL, shadowOf(app).nextStartedActivity.getStringExtra(ScWebViewActivity.EXTRA_URL))
    }

    @Test
    fun logoTapsSwitchTheEnvironmentOnlyInDebugBuilds() {
        ProviderManager.getInstance().settingProvider!!.startSetting(app)
        // The intent the provider starts is taken off the queue and dropped; the about page below
        // is built directly from its own intent.
        shadowOf(app).nextStartedActivity
        val intent = Intent(app, AboutAppActivity::class.java)
        val release = Robolectric.buildActivity(AboutAppActivity::class.java, intent).setup().get()
        // With debug off, three taps on the logo open no dialog.
        repeat(3) { release.findViewById<View>(R.id.fl_logo_version).performClick() }
        assertNull("no switch in a release build", ShadowDialog.getLatestDialog())

        EnvConfig.setDebugAble(true)
        // A second page is built with debug on: two taps open nothing, and the third shows a toast
        // with the version code and a dialog holding the environment list.
        val about = Robolectric.buildActivity(AboutAppActivity::class.java, intent).setup().get()
        repeat(2) { about.findViewById<View>(R.id.fl_logo_version).performClick() }
        assertNull("two taps are not enough", ShadowDialog.getLatestDialog())
        about.findViewById<View>(R.id.fl_logo_version).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("version code is"))
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // The dialog's list is measured and laid out by hand at 1080 by 1920, because without a
        // layout pass the RecyclerView has no view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Choosing row 1 makes environment 1 current and shows a dialog asking to reopen the app.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, EnvConfig.getCurrentEnv())
        assertEquals("环境已切换，请重新打开应用", dialogText(about, com.alrebex.sc.ui.R.id.common_dialog_content))
    }

    /**
     * Depth-first search for the first RecyclerView in a view tree, children in index order;
     * returns null when there is none.
     */
    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun contactCallsTheHotlineOnceCallingIsAllowed() {
        settings().findViewById<View>(R.id.v_setting_contact).performClick()
        val contact = open(ContactActivity::class.java)
        val service = contact.findViewById<CommonItemView>(R.id.v_common_item_contact_service)
        assertEquals("400-000-0000", service.findViewById<TextView>(com.alrebex.sc.ui.R.id.tv_value).text.toString())

        service.performClick()
        // The permission is granted and the result is delivered by hand with 0,
        // PackageManager.PERMISSION_GRANTED, so the confirm dialog with the number appears.
        shadowOf(contact).grantPermissions(Manifest.permission.CALL_PHONE)
        contact.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(0))
        assertEquals("400-000-0000", dialogText(contact, com.alrebex.sc.ui.R.id.common_dialog_content))
        (contact.supportFragmentManager.findFragmentByTag("sc_dialog") as DialogFragment).dialog!!
            .findViewById<View>(com.alrebex.sc.ui.R.id.common_dialog_right_btn).performClick()
        // Confirming the dialog's right button starts an ACTION_CALL intent to the number shown.
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:400-000-0000", call.dataString)
    }

    @Test
    fun deniedCallPermissionOnlyExplains() {
        settings().findViewById<View>(R.id.v_setting_contact).performClick()
        val contact = open(ContactActivity::class.java)
        contact.findViewById<View>(R.id.v_common_item_contact_service).performClick()
        // The result -1 is PackageManager.PERMISSION_DENIED; the page then only toasts its tips
        // and shows no dialog.
        contact.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(-1))
        assertEquals(contact.getString(com.alrebex.sc.ui.R.string.sc_ui_call_phone_permission_tips), ShadowToast.getTextOfLatestToast())
        assertNull(contact.supportFragmentManager.findFragmentByTag("sc_dialog"))
        // Drains every started intent and fails if any is a call; the loop ends at the first null
        // from the queue.
        while (true) assertFalse(Intent.ACTION_CALL == (shadowOf(app).nextStartedActivity ?: break).action)
    }

    @Test
    fun newerVersionOpensTheUpgradePage() {
        release("1.8.0", 0)
        settings().findViewById<View>(R.id.v_setting_upgrade).performClick()
        // The answer arrives off the main thread, so the main looper runs until an activity start
        // is queued; peek leaves that intent for open to take.
        awaitMainLooper { shadowOf(app).peekNextStartedActivity() != null }
        val upgrade = open(UpgradeActivity::class.java)
        assertEquals("新版本 V1.8.0", upgrade.findViewById<TextView>(R.id.tv_upgrade_version).text.toString())
        assertEquals("修复已知问题", upgrade.findViewById<TextView>(R.id.tv_upgrade_content).text.toString())
        upgrade.findViewById<View>(R.id.btn_upgrade_now).performClick()
        // Upgrade now starts an intent whose data is the download URL; upgrade later finishes the
        // page.
        assertEquals("https://app.example/download.html", shadowOf(app).nextStartedActivity.dataString)
        upgrade.findViewById<View>(R.id.btn_upgrade_later).performClick()
        assertTrue(upgrade.isFinishing)
    }

    @Test
    fun forcedUpgradeCannotBeLeft() {
        release("2.0", 1)
        settings().findViewById<View>(R.id.v_setting_upgrade).performClick()
        awaitMainLooper { shadowOf(app).peekNextStartedActivity() != null }
        val upgrade = open(UpgradeActivity::class.java)
        // With force_update 1 the later button is gone, and a back press does not finish the page.
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.btn_upgrade_later).visibility)
        upgrade.onBackPressed()
        assertFalse(upgrade.isFinishing)
    }

    @Test
    fun sameVersionSaysLatestAndGivesNoRedPoint() {
        val settings = settings()
        settings.findViewById<View>(R.id.v_setting_upgrade).performClick()
        // With no appRelease stored, the check ends in a toast saying the app is up to date and
        // starts no screen.
        awaitMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        val provider = ProviderManager.getInstance().settingProvider!!
        var told = false
        // queryRedPoint answers through the callback, so the test waits for it before reading
        // hasRedPoint.
        provider.queryRedPoint(app, object : IRefreshRedPoint { override fun onRefreshPoint() { told = true } })
        awaitMainLooper { told }
        assertFalse(provider.hasRedPoint())
        // A release of 1.7.10 must count as newer than 1.7.5, which a plain text comparison would
        // not give, since "1.7.10" sorts before "1.7.5" as text.
        release("1.7.10", 0)
        told = false
        provider.queryRedPoint(app, object : IRefreshRedPoint { override fun onRefreshPoint() { told = true } })
        awaitMainLooper { told }
        assertTrue("1.7.10 is newer than 1.7.5", provider.hasRedPoint())
    }

    @Test
    fun refusedVersionCheckShowsTheErrorAndOpensNothing() {
        val settings = settings()
        // Stopping the backend makes the version request fail; the check then only toasts and
        // starts no screen.
        backend.stop()
        settings.findViewById<View>(R.id.v_setting_upgrade).performClick()
        awaitMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertNull(shadowOf(app).nextStartedActivity)
        // A new backend is started so tearDown has one to stop.
        backend = BackendRule.start()
    }
}
