/*
 * Drives NearStationDetailActivity under Robolectric against a Backend started fresh for each
 * test, whose JSON state the tests edit before acting and read back afterwards. Every test reaches
 * the page through open, which starts it via StationMapRouter from a plain host activity and waits
 * until the station name is bound. The tests then tap views and check text, toasts, dialogs,
 * started intents or the backend's collected list. Asynchronous results are polled with
 * DetailTestSupport.await, and the class-wide tall-screen qualifier gives the page's lower views
 * room to be laid out.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.alrebex.sc.share.ShareManager
import com.alrebex.sc.stationmap.activity.NearStationDetailActivity
import com.alrebex.sc.stationmap.dialog.StationTagDialogFragment
import com.alrebex.sc.ui.view.ShareDialog
import com.alrebex.sc.charge.activity.ChargeInfoActivity
import com.alrebex.sc.charge.bean.StartChargeBean
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import org.robolectric.RuntimeEnvironment
import unnamed.ApiResponseError
import unnamed.ChargeApi
import unnamed.MoneyFormatter
import unnamed.ResponseCallback
import unnamed.chargeInfoPileCodeParam
import unnamed.StationMapRouter

/**
 * The station detail opened through the router: what it shows from the backend, collecting,
 * sharing, navigation, facility details, resuming a running charge, and what a signed-out user is
 * sent to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NearStationDetailTest {
    /**
     * Replaced in setUp before every test and stopped in tearDown, so state one test edits does
     * not reach the next.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = DetailTestSupport.start()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Goes through the router rather than building the page directly, so the page gets whatever
     * intent startStationDetail produces. The plain Activity is only the context the router starts
     * from, and the detail activity is then built with the intent taken from
     * DetailTestSupport.nextStarted().
     */
    private fun open(stationUuid: String): NearStationDetailActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        StationMapRouter.startStationDetail(from, stationUuid)
        val page = Robolectric.buildActivity(NearStationDetailActivity::class.java, DetailTestSupport.nextStarted()).setup().get()
        // The name field stays empty until the backend's detail answer is bound, so a non-empty
        // name marks the page as loaded for every caller.
        DetailTestSupport.await { page.findViewById<TextView>(R.id.tv_near_detail_community)?.text?.isNotEmpty() == true }
        return page
    }

    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id).text.toString()

    private fun toast(expected: String) {
        DetailTestSupport.await { ShadowToast.getTextOfLatestToast() == expected }
    }

    @Test
    fun detailShowsNameAddressPilesAndPrice() {
        val page = open("st-1")
        assertEquals("国贸充电站", text(page, R.id.tv_near_detail_community))
        assertTrue(text(page, R.id.tv_near_detail_operator_address_value).startsWith("北京市朝阳区建国门外大街1号"))
        assertEquals("城市快充", text(page, R.id.tv_near_detail_operator_title_value))
        // st-1: two DC piles (one idle) and one 7 kW AC pile; no AC-fast pile
        DetailTestSupport.await { page.findViewById<View>(R.id.tv_station_detail_dc_charge) != null }
        assertEquals("直流快充 2", text(page, R.id.tv_station_detail_dc_charge))
        assertEquals("交流慢充 1", text(page, R.id.tv_station_detail_ac_charge))
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_station_detail_ac_fast_charge).visibility)
        DetailTestSupport.await { page.findViewById<View>(R.id.tv_station_detail_overall_free) != null }
        assertEquals("1", text(page, R.id.tv_station_detail_overall_free))
        assertEquals("1", text(page, R.id.tv_station_detail_overall_using))
        // the price of the time slot in effect
        val price = if (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 8) 0.8f else 1.6f
        // Worked case: at 07:30 the hour is 7, which is below 8, so 0.8 is expected; from 08:00
        // on, 1.6 is expected. Both pass through MoneyFormatter.formatPrice, so the expected
        // string uses the same formatting as the page.
        assertEquals("${MoneyFormatter.formatPrice(price)} 元/度", text(page, R.id.detail_price_value))

        // a 20 kW AC pile added and the busy DC pile free again: back on the page, which reloads, the
        // AC-fast tab shows as well and the DC page shows the new counts
        val piles = backend.state().getAsJsonArray("stations")[0].asJsonObject.getAsJsonArray("piles")
        // The assertions below show that a pile with isDirect 0 and deviceMaxPower 20 counts under
        // the AC-fast tab.
        piles.add(JsonParser.parseString(
            """{"pileCode": "P100004", "pileNo": "100004", "isDirect": 0, "deviceType": "1", "deviceMaxPower": 20, "status": 1}"""))
        // piles[1] is the busy DC pile. Setting its status to 1 leaves both DC piles free.
        piles[1].asJsonObject.addProperty("status", 1)
        // Pausing first keeps the lifecycle order valid before onResume runs again, and that
        // resume is what makes the page fetch the edited state.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(page); callActivityOnResume(page) }
        DetailTestSupport.await { text(page, R.id.tv_station_detail_ac_fast_charge) == "交流快充 1" }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_station_detail_ac_fast_charge).visibility)
        // Worked case: free goes from 1 to 2 and using from 1 to 0. The added AC pile leaves these
        // counts unchanged because they belong to the DC page.
        DetailTestSupport.await { text(page, R.id.tv_station_detail_overall_free) == "2" }
        assertEquals("0", text(page, R.id.tv_station_detail_overall_using))
    }

    @Test
    fun collectThenUncollect() {
        // Collecting needs a signed-in user; collectSignedOutOpensSignIn covers the other branch.
        DetailTestSupport.signIn(backend)
        val page = open("st-2")
        page.findViewById<View>(R.id.iv_station_detail_collect).performClick()
        toast("收藏成功")
        // Collecting is checked on the backend itself, not only through the toast.
        assertTrue(backend.state().getAsJsonArray("collected").toString().contains("st-2"))
        page.findViewById<View>(R.id.iv_station_detail_collect).performClick()
        toast("已取消收藏")
        assertFalse(backend.state().getAsJsonArray("collected").toString().contains("st-2"))
        // Leaving the page puts the station id into the result intent even after an uncollect.
        page.onBackPressed()
        assertEquals("st-2", shadowOf(page).resultIntent.getStringExtra(NearStationDetailActivity.KEY_STATION_ID))
    }

    @Test
    fun collectSignedOutOpensSignIn() {
        val page = open("st-1")
        page.findViewById<View>(R.id.iv_station_detail_collect).performClick()
        // The click's work is posted to the main looper, so the looper is drained before
        // nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val next: Intent = shadowOf(page).nextStartedActivity
        assertEquals(com.alrebex.ucenter.ProfilePage::class.java.name, next.component?.className)
        // Signed out, no collect request reaches the backend.
        assertFalse(backend.state().getAsJsonArray("collected").toString().contains("st-1"))
    }

    @Test
    fun shareToWeChatFindsNoWeChat() {
        ShareManager.getInstance().content = "wx_test_app_id"
        val page = open("st-1")
        page.findViewById<View>(R.id.iv_station_detail_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The share sheet is found by its fragment tag once the looper has run the fragment
        // transaction.
        val sheet = page.supportFragmentManager.findFragmentByTag(ShareDialog.TAG_SHARE_DIALOG) as ShareDialog
        // The WeChat item lives in the ui module, so its id comes from that module's R.
        // Robolectric's package manager has no WeChat app installed, so the not-installed toast is
        // the expected outcome.
        sheet.dialog!!.findViewById<View>(com.alrebex.sc.ui.R.id.share_wx_session).performClick()
        toast("未安装微信，无法分享")
    }

    @Test
    fun distanceOpensNavigation() {
        val page = open("st-1")
        // Tapping the distance opens a navigation chooser dialog, and ShadowDialog.getLatestDialog
        // reads it back.
        page.findViewById<View>(R.id.tv_near_detail_distance).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_navigation_baidu).performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The station's latitude must appear in the view intent's data; the data string doubles as
        // the assertion message on failure.
        assertTrue(intent.dataString, intent.dataString!!.contains("39.9087"))
    }

    @Test
    fun facilityTagShowsItsDetail() {
        val page = open("st-1")
        val tags = page.findViewById<RecyclerView>(R.id.rv_station_near_tag)
        // A holder exists only after the RecyclerView has laid out its first row.
        DetailTestSupport.await { tags.findViewHolderForAdapterPosition(0) != null }
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        DetailTestSupport.await { page.supportFragmentManager.findFragmentByTag(StationTagDialogFragment.TAG_SHARE_DIALOG) != null }
        // The facility dialog shows the name of the first tag row.
        val dialog = (page.supportFragmentManager.findFragmentByTag(StationTagDialogFragment.TAG_SHARE_DIALOG) as StationTagDialogFragment).dialog!!
        assertEquals("卫生间", dialog.findViewById<TextView>(R.id.tv_facility_name).text.toString())
    }

    @Test
    fun runningOrderTurnsScanIntoResume() {
        DetailTestSupport.signIn(backend)
        var started = false
        // Starts a charge on the backend before the page opens, so the page finds a running order
        // when it loads. A failed start throws inside the callback and fails the test.
        ChargeApi.startCharge("op-1", "P100001", "", "", "", object : ResponseCallback<StartChargeBean?> {
            override fun onSuccess(t: StartChargeBean?) {
                started = true
            }

            override fun onError(e: ApiResponseError?) = throw AssertionError(e?.message)
        })
        DetailTestSupport.await { started }
        val page = open("st-1")
        // The scan button's text switches once the page has learned of the running order.
        DetailTestSupport.await { text(page, R.id.detail_modify_scan) == "充电中" }
        page.findViewById<View>(R.id.detail_modify_scan).performClick()
        // The start is read from the application's shadow, not the page's.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        DetailTestSupport.await { app.peekNextStartedActivity() != null }
        val info = app.nextStartedActivity
        assertEquals(ChargeInfoActivity::class.java.name, info.component?.className)
        // The pile of the running order, P100001, is handed to ChargeInfoActivity under
        // chargeInfoPileCodeParam.
        assertEquals("P100001", info.getStringExtra(chargeInfoPileCodeParam))
    }
}
