/*
 * Robolectric tests for the city picker, run against a local test backend that is started once for
 * the class. Each test opens the picker through the router, the way the app does. One test checks
 * the grouped list and the result returned on a tap. The other stops the backend and checks how
 * the error is shown.
 */
package com.alrebex.sc.stationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alrebex.sc.stationmap.activity.CityListActivity;
import com.alrebex.sc.stationmap.bean.CityListBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AwaitKt;
import stubs.backend.Backend;
import stubs.backend.BackendRule;
import unnamed.NearStationManager;
import unnamed.StationMapConstantsKt;

/**
 * City picker, opened through its route: cities from api/station/queryCityList grouped by letter
 * under the located city; a tap returns the city; a failed request shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendRule.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private CityListActivity open() {
        // Location permissions are granted before the picker starts, so it runs with location
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigating with request code 7 from a plain activity starts the route for a result.
        // Robolectric records the intent instead of launching it, so the test reads it back,
        // checks that it targets CityListActivity and builds that activity from it with the
        // router's extras.
        ARouter.getInstance().build(StationMapConstantsKt.PATH_CITY_LIST).navigation(from, 7);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CityListActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class, started).setup();
        return controller.get();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The list is measured and laid out at 1080 by 5000 pixels so its rows are bound. Without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCitiesAndReturnsTheTappedOne() {
        CityListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_city_list);
        // Rows arrive asynchronously, so the test waits on the main looper until the header row
        // and three city rows are present.
        AwaitKt.awaitMainLooper(() -> list.getAdapter().getItemCount() == 4);

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("当前定位：北京市", rowText(list, 0, R.id.tv_city_head));
        assertEquals("北京市", rowText(list, 1, R.id.tv_city_name));
        assertEquals("B", rowText(list, 1, R.id.tv_city_letter));
        assertEquals("S", rowText(list, 2, R.id.tv_city_letter));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_city_letter).getVisibility());
        assertEquals("北京市", NearStationManager.INSTANCE.getLocationCityName());

        // Tapping the Shanghai row must finish the picker with RESULT_OK and the city parcelable
        // under city_location.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityListBean.CityBean city = shadowOf(activity).getResultIntent().getParcelableExtra("city_location");
        assertNotNull(city);
        assertEquals("上海市", city.getName());
        assertEquals("c-sh", city.getUuid());
    }

    @Test
    public void failedRequestShowsTheErrorAndHidesTheIndex() {
        // Stopping the backend makes the request fail. The finally block restarts it so the class
        // teardown and any later test still have one.
        backend.stop();
        try {
            CityListActivity activity = open();
            AwaitKt.awaitMainLooper(() -> ShadowToast.getLatestToast() != null);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_city_list_empty).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.side_bar).getVisibility());
        } finally {
            backend = BackendRule.start();
        }
    }
}
