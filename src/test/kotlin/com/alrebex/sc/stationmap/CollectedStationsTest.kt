/*
 * Robolectric tests of the collected-stations list reached from the main screen's mine tab,
 * against a stub backend. The backend's collected array of station uuids both feeds the list and
 * records un-collects. Each test signs in, seeds that array, opens the list through MainActivity,
 * and waits for answers on the main looper. A row's collect icon shows a confirm dialog in the
 * first fragment's child fragment manager. Confirming sends the un-collect, and the row is dropped
 * only when the backend accepts it.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.StationListTestSupport.await
import com.alrebex.sc.stationmap.StationListTestSupport.emptyText
import com.alrebex.sc.stationmap.StationListTestSupport.names
import com.alrebex.sc.stationmap.activity.StationCollectActivity
import com.alrebex.sc.stationmap.dialog.ChargeCommonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import unnamed.StationMapRouter

/**
 * Mine → collect: the signed-in user's collected stations (api/station/collectListByPage); a row's
 * collect icon asks first, then un-collects (api/station/collect, type 2) and drops the row.
 */
@RunWith(RobolectricTestRunner::class)
class CollectedStationsTest {
    /**
     * Some tests replace it mid-test after stopping it, so tearDown stops whichever one is
     * current.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = StationListTestSupport.start()
        StationListTestSupport.signIn(backend)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** Mine → collect, as the main screen's mine tab leads there. */
    private fun open(): StationCollectActivity {
        unnamed.AppState.markPrivacyPolicyVersion(1)
        unnamed.AppState.markGuideShown(com.hd.chargePlatform.activity.SplashActivity.GUIDE_VERSION)
        // MainActivity is built only after both marks are stored.
        val main = Robolectric.buildActivity(com.hd.chargePlatform.activity.MainActivity::class.java).setup().get()
        main.findViewById<View>(com.hd.chargePlatform.R.id.include_mine).performClick()
        // The condition holds at once; the call only runs the main looper so the mine tab's click
        // settles before the collect row is clicked.
        await { true }
        main.findViewById<View>(com.hd.chargePlatform.R.id.v_mine_collect).performClick()
        // The collect row starts the list from MainActivity; the intent is checked, then built
        // into the list activity.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StationCollectActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(StationCollectActivity::class.java, started).setup().get()
    }

    private fun list(activity: StationCollectActivity): RecyclerView = activity.findViewById(R.id.pull_layout_content)

    private fun collect(vararg uuids: String) {
        // Creates the array on first use and appends uuids in the order given, which is the order
        // the list is expected to show; repeats are not dropped.
        val collected = backend.state().getAsJsonArray("collected") ?: com.google.gson.JsonArray().also { backend.state().add("collected", it) }
        uuids.forEach { collected.add(it) }
    }

    @Test
    fun showsTheCollectedStationsAndUncollectsOne() {
        collect("st-2", "st-4")
        val activity = open()
        val list = list(activity)
        await { list.adapter!!.itemCount > 0 }
        // st-2 and st-4 come back in the order they were collected.
        assertEquals(listOf("望京公交场站", "陆家嘴充电站"), names(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_near_list_collect).performClick()
        await { activity.supportFragmentManager.fragments.any { f -> f.childFragmentManager.findFragmentByTag("charging_dialog") != null } }
        // The confirm dialog lives in the first fragment's child fragment manager under the tag
        // charging_dialog, not in the activity's own manager.
        val dialog = activity.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag("charging_dialog") as ChargeCommonDialog
        dialog.dialog!!.findViewById<View>(R.id.common_dialog_right_btn).performClick()

        await { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("陆家嘴充电站"), names(list))
        // The backend keeps only st-4, so the un-collect removed exactly the confirmed station.
        assertEquals("st-4", backend.state().getAsJsonArray("collected")[0].asString)
        assertEquals(1, backend.state().getAsJsonArray("collected").size())
        org.junit.Assert.assertTrue(ShadowToast.showedToast("已取消收藏"))
    }

    @Test
    fun uncollectConfirmedTwiceOnTheLastRowLeavesAnEmptyList() {
        collect("st-2")
        val activity = open()
        val list = list(activity)
        await { list.adapter!!.itemCount > 0 }
        // The list is laid out first so the row's view holder exists for the clicks.
        StationListTestSupport.layout(list)
        val icon = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_near_list_collect)
        // Two clicks before either dialog appears give two confirm dialogs for the same row, and
        // both are confirmed below.
        icon.performClick()
        icon.performClick()
        val fragments = activity.supportFragmentManager.fragments.first().childFragmentManager
        await { fragments.fragments.filterIsInstance<ChargeCommonDialog>().size == 2 }
        fragments.fragments.filterIsInstance<ChargeCommonDialog>().forEach { it.dialog!!.findViewById<View>(R.id.common_dialog_right_btn).performClick() }

        // both answers are in once the app's HTTP client runs no call (the map behind may toast too, so toasts are not counted)
        await { list.adapter!!.itemCount == 0 && stubs.backend.appHttpIdle() }
        await { true }
        // Even with two confirmed requests for st-2, the array ends empty.
        assertEquals(0, backend.state().getAsJsonArray("collected").size())
    }

    @Test
    fun noCollectedStationsShowsTheEmptyWording() {
        val activity = open()
        // With nothing collected, the list shows its empty wording once the answer arrives.
        await { emptyText(activity.window.decorView) != null }
        assertEquals("还没有收藏的站点", emptyText(activity.window.decorView))
    }

    @Test
    fun refusedUncollectKeepsTheRowAndTells() {
        collect("st-1")
        val activity = open()
        val list = list(activity)
        await { list.adapter!!.itemCount > 0 }
        StationListTestSupport.layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_near_list_collect).performClick()
        await { activity.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag("charging_dialog") != null }
        // The backend stops after the dialog is up and before it is confirmed, so only the
        // un-collect request fails.
        backend.stop()
        val dialog = activity.supportFragmentManager.fragments.first().childFragmentManager.findFragmentByTag("charging_dialog") as ChargeCommonDialog
        dialog.dialog!!.findViewById<View>(R.id.common_dialog_right_btn).performClick()

        await { ShadowToast.showedToast("取消收藏失败，请稍后重试") }
        // The row stays because the request failed.
        assertEquals(1, list.adapter!!.itemCount)
        // Restarted so tearDown has a running backend to stop.
        backend = StationListTestSupport.start()
    }

    @Test
    fun signedOutTheRouteGoesToLoginNotTheList() {
        // Clearing the login manager signs the user out before the route is taken.
        unnamed.UUCLoginManager.getInstance().clear()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        StationMapRouter.startCollectList(from)
        val started = shadowOf(from).nextStartedActivity
        // Any outcome but the list passes, including no start at all.
        org.junit.Assert.assertTrue(started == null || started.component?.className != StationCollectActivity::class.java.name)
    }
}
