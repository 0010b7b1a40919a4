package com.alrebex.sc.stationmap

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.activity.ChargeFilterActivity
import com.alrebex.sc.stationmap.activity.CityListActivity
import com.alrebex.sc.stationmap.dialog.NearBottomSheetView
import com.alrebex.sc.stationmap.view.ChargeBottomViewPager
import com.alrebex.sc.ui.activity.ScWebViewActivity
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.hd.chargePlatform.activity.MainActivity
import com.hd.chargePlatform.activity.SplashActivity
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import stubs.backend.BackendRule
import stubs.backend.appHttpIdle
import stubs.backend.awaitMainLooper
import unnamed.AppState
import unnamed.NearMapFragment
import unnamed.ProviderManager
import unnamed.SpUtils

/**
 * The main screen's map tab (the job's test opens the main screen; the others host the fragment the
 * provider makes): the stations the backend finds near the located position are markers
 * on the map, a tapped marker shows its station in the bottom sheet, the filter pop windows change
 * the query, and a refused request or a failed fix are handled.
 */
@RunWith(RobolectricTestRunner::class)
class NearMapTest {

    companion object {
        private var backend: Backend? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendRule.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }

        /** A point about 1 km west of the 国贸 station (st-1). */
        private const val HERE = "39.9100,116.4500,北京市"
    }

    private var host: ActivityController<out FragmentActivity>? = null

    /**
     * The map starts as in a new process: the location an earlier test's fix or city choice shared
     * through the process-wide station-map provider would send a second station query at start,
     * whose late answer closes a sheet opened in between.
     */
    @Before
    fun forgetSharedLocation() {
        ProviderManager.getInstance().stationMapProvider!!.setShareLocation(-1.0, -1.0, "", "")
    }

    /**
     * The page goes away as in the app, so its fragment's location listener leaves the
     * process-wide location manager on pause and takes no later test's fix.
     */
    @After
    fun closeHost() {
        host?.pause()?.stop()?.destroy()
        System.clearProperty(LocationClient.PROPERTY)
    }

    /** The city a fix at HERE shares through the map provider. */
    private fun sharedCityHere() = ProviderManager.getInstance().stationMapProvider!!.setShareLocation(39.91, 116.45, "北京市", "")

    /** The map tab as the station-map provider makes it, in a host page. */
    private fun openMain(location: String): FragmentActivity {
        System.setProperty(LocationClient.PROPERTY, location)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host = controller
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, NearMapFragment.newInstance()).commitNow()
        return controller.get()
    }

    /** The main screen, whose first tab is the map the station-map provider makes. */
    private fun openMainScreen(location: String): FragmentActivity {
        System.setProperty(LocationClient.PROPERTY, location)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        AppState.markPrivacyPolicyVersion(1)
        AppState.markGuideShown(SplashActivity.GUIDE_VERSION)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        host = controller
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is NearMapFragment })
        return controller.get()
    }

    private fun mapView(main: FragmentActivity): TextureMapView = main.findViewById(R.id.charge_map_view)

    private fun station(uuid: String) =
        backend!!.state().getAsJsonArray("stations").map { it.asJsonObject }.first { it.get("stationUuid").asString == uuid }

    private fun position(uuid: String) = station(uuid).let { LatLng(it.get("stationLat").asDouble, it.get("stationLng").asDouble) }

    /** The seeded stations that have a marker at their position. */
    private fun stationsShown(main: FragmentActivity): Set<String> {
        val all = LatLngBounds.Builder().include(LatLng(0.0, 70.0)).include(LatLng(60.0, 140.0)).build()
        val markers = mapView(main).map.getMarkersInBounds(all)
        return listOf("st-1", "st-2", "st-3", "st-4").filter { uuid ->
            val p = position(uuid)
            markers.any { Math.abs(it.position.latitude - p.latitude) < 1e-6 && Math.abs(it.position.longitude - p.longitude) < 1e-6 }
        }.toSet()
    }

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The screen the map started for a result, shown with the map's host paused behind it as on a
     * device: the map's location listener is off, so the fix the city list asks for is not the map's.
     */
    private fun <T : Activity> startedForResult(main: FragmentActivity, type: Class<T>): T {
        host!!.pause()
        return Robolectric.buildActivity(type, shadowOf(main).peekNextStartedActivityForResult().intent).setup().get()
    }

    /** The screen the map started for a result hands it back, and the map's host comes back to the front. */
    private fun returnTo(main: FragmentActivity, screen: Activity) {
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        host!!.resume()
    }

    private fun latestPopup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    @Test
    fun showsTheNearbyStationsAndTheTappedOneInTheSheet() {
        val main = openMainScreen(HERE)
        awaitMainLooper { stationsShown(main).isNotEmpty() }

        // The default charge type is DC fast: 国贸 (DC) is near, 望京 (AC only) is not asked for,
        // 延庆 and 陆家嘴 are beyond the 10 km radius.
        assertEquals(setOf("st-1"), stationsShown(main))
        assertEquals("北京市", main.findViewById<TextView>(R.id.near_map_location).text.toString())

        val map = mapView(main)
        val point = map.map.projection.toScreenLocation(position("st-1"))
        val now = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0))
        shadowOf(Looper.getMainLooper()).idle()

        val pager = main.findViewById<ChargeBottomViewPager>(R.id.near_map_bottom_viewpager)
        assertEquals(View.VISIBLE, pager.visibility)
        val card = (0 until pager.childCount).map { pager.getChildAt(it) as NearBottomSheetView }
            .first { it.mChargeStation?.stationUuid == "st-1" }
        assertEquals("国贸充电站", card.findViewById<TextView>(R.id.tv_near_station_name).text.toString())
        assertEquals("北京市朝阳区建国门外大街1号", card.findViewById<TextView>(R.id.tv_near_station_addr).text.toString())
    }

    @Test
    fun chargeTypeAndParkFilterWindowsChangeTheQuery() {
        val main = openMain(HERE)
        awaitMainLooper { stationsShown(main).isNotEmpty() }
        assertEquals(setOf("st-1"), stationsShown(main))

        // Any charge type: the AC-only 望京 station comes in.
        tap(main.findViewById(R.id.near_map_head_charge_type))
        tap(latestPopup().findViewById(R.id.v_charge_filter_type2))
        awaitMainLooper { stationsShown(main).size == 2 }
        assertEquals(setOf("st-1", "st-2"), stationsShown(main))

        // Paid parking only: 国贸 (free parking) drops out.
        tap(main.findViewById(R.id.near_map_head_park))
        tap(latestPopup().findViewById(R.id.v_park_filter_2))
        awaitMainLooper { stationsShown(main) == setOf("st-2") }
        assertEquals(setOf("st-2"), stationsShown(main))
        assertEquals("停车收费", main.findViewById<TextView>(R.id.near_map_head_park).text.toString())

        // Facilities: a toilet is at 国贸 only, so with paid parking still chosen nothing is left.
        tap(main.findViewById(R.id.near_map_head_service))
        val support = latestPopup()
        tap(support.findViewById(R.id.v_support_filter_5))
        tap(support.findViewById(R.id.tv_station_map_filter_ok))
        awaitMainLooper { stationsShown(main).isEmpty() }
        assertEquals(emptySet<String>(), stationsShown(main))
        assertEquals("1", main.findViewById<TextView>(R.id.near_map_head_service_count).text.toString())
    }

    @Test
    fun aRefusedRequestShowsTheErrorAndNoStations() {
        backend!!.stop()
        try {
            val main = openMain(HERE)
            awaitMainLooper { ShadowToast.getLatestToast() != null }
            assertNotNull(ShadowToast.getTextOfLatestToast())
            assertEquals(emptySet<String>(), stationsShown(main))
            assertEquals(View.GONE, main.findViewById<View>(R.id.near_map_bottom_viewpager).visibility)
        } finally {
            backend = BackendRule.start()
        }
    }

    @Test
    fun withoutAFixTheStationsAroundTheCachedCityAreShown() {
        val main = openMain("none")
        awaitMainLooper { stationsShown(main).isNotEmpty() }
        // The cached city is Beijing's centre: 国贸 lies within 10 km of it.
        assertEquals(setOf("st-1"), stationsShown(main))
        assertTrue(main.findViewById<TextView>(R.id.near_map_location).text.toString() == "北京市")
    }

    /** A fix far from the cached city (Beijing): the map goes there, with the stations around it. */
    @Test
    fun aFixInAnotherCityFramesTheMapOnIt() {
        val main = openMain("31.2400,121.4950,上海市")
        awaitMainLooper { stationsShown(main) == setOf("st-4") && appHttpIdle() }
        val target = mapView(main).map.mapStatus.target
        assertEquals(31.24, target.latitude, 0.01)
        assertEquals(121.495, target.longitude, 0.01)
    }

    @Test
    fun aChosenCityAndAFilterResultQueryTheMapAgain() {
        // Started from the shared city without a fix, so no fix comes back to Beijing on the way.
        sharedCityHere()
        val main = openMain("none")
        // The map lays out, loads and asks for its fix (a failed one queries around the cached city)
        // before the user taps its title, as on a device: a fix asked for later, while the map is
        // behind the city list, would be asked again on its return and race the chosen city's query.
        StationListTestSupport.layout(main.window.decorView)
        awaitMainLooper { stationsShown(main) == setOf("st-1") && appHttpIdle() }
        // The bubble advert runs in Beijing only.
        backend!!.state().getAsJsonArray("adverts").map { it.asJsonObject }.first { it["kind"].asString == "bubble" }.addProperty("cityName", "北京市")
        val icon = main.findViewById<View>(R.id.iv_map_activity)
        awaitMainLooper { icon.visibility == View.VISIBLE }

        tap(main.findViewById(R.id.near_map_location))
        val cities = startedForResult(main, CityListActivity::class.java)
        val list = cities.findViewById<RecyclerView>(R.id.rv_city_list)
        awaitMainLooper { list.adapter!!.itemCount == 4 }
        StationListTestSupport.layout(list)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        returnTo(main, cities)
        awaitMainLooper { stationsShown(main) == setOf("st-4") && icon.visibility == View.GONE }
        assertEquals("上海市", main.findViewById<TextView>(R.id.near_map_location).text.toString())

        // No station near 陆家嘴 is a private pile.
        tap(main.findViewById(R.id.near_map_head_filter))
        val filter = startedForResult(main, ChargeFilterActivity::class.java)
        val root = filter.window.decorView
        awaitMainLooper { StationListTestSupport.layout(root); StationListTestSupport.findText(root, "个人桩") != null }
        tap(StationListTestSupport.findText(root, "个人桩")!!)
        tap(filter.findViewById<View>(R.id.tv_station_list_filter_ok))
        returnTo(main, filter)
        awaitMainLooper { stationsShown(main).isEmpty() }
        assertEquals("1", main.findViewById<TextView>(R.id.near_map_head_filter_count).text.toString())
    }

    /** A filter kept with "remember my choice" shows its count on the header when the map opens again. */
    @Test
    fun aRememberedFilterShowsItsCountAtStart() {
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_station_map", "remind", true)
        SpUtils.put(RuntimeEnvironment.getApplication(), "sc_station_map", "filter_selected", """{"selectedCount": 1, "filterList": []}""")
        val main = openMain("none")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.near_map_head_filter_count).visibility)
        assertEquals("1", main.findViewById<TextView>(R.id.near_map_head_filter_count).text.toString())
    }

    @Test
    fun theActivityIconShowsTheBubbleAdvertWhoseTapOpensItsLink() {
        val main = openMain(HERE)
        val icon = main.findViewById<View>(R.id.iv_map_activity)
        awaitMainLooper { icon.visibility == View.VISIBLE }

        tap(icon)
        val bubble = main.findViewById<View>(R.id.iv_map_pop_activity)
        assertEquals(View.VISIBLE, bubble.visibility)
        tap(bubble)
        val page = shadowOf(main).nextStartedActivity
        assertEquals(ScWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(backend!!.url() + "h5/coupon-centre.html", page.getStringExtra(ScWebViewActivity.EXTRA_URL))
    }
}
