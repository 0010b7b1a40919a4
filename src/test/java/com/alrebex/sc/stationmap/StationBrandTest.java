/*
 * Robolectric tests for the brand filter, run against a local test backend that is started once
 * for the class. Each test opens the activity with a saved choice of one brand, op-2. The tests
 * then drive the list and its clear and OK buttons, or stop the backend and check how the error is
 * shown.
 */
package com.alrebex.sc.stationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrebex.sc.stationmap.activity.StationBrandActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AwaitKt;
import stubs.backend.Backend;
import stubs.backend.BackendRule;
import unnamed.SpUtils;

/**
 * Brand filter, started as the station filter starts it (the previous choice in "filter_brand_bean"):
 * brands from api/search/queryFilterOperator with the earlier choice ticked; OK returns and keeps the
 * new choice; a failed request shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class StationBrandTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendRule.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private StationBrandActivity open() {
        // The extra holds the previous choice as a JSON array, the same form the activity returns
        // under this key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationBrandActivity.class)
                .putExtra("filter_brand_bean", "[{\"operatorId\":\"op-2\",\"operatorShortName\":\"绿电\",\"letter\":\"L\"}]");
        return Robolectric.buildActivity(StationBrandActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out before each lookup makes sure the row at position is bound, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void earlierChoiceIsTickedAndOkReturnsTheNewOne() {
        StationBrandActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_brand_list);
        // Brands load asynchronously, so the test waits on the main looper until the adapter has
        // rows.
        AwaitKt.awaitMainLooper(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("城市快充", ((TextView) row(list, 0).findViewById(R.id.tv_brand_name)).getText().toString());
        // Only the second row starts ticked, matching the single op-2 choice passed in.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.filter_choosed_icon).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.filter_choosed_icon).getVisibility());

        // Tapping the unticked row adds it to the choice. OK then returns both ids and stores the
        // same JSON in the sc_station_map preferences under filter_brand_selected.
        row(list, 0).performClick();
        activity.findViewById(R.id.tv_station_list_filter_brand_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String json = shadowOf(activity).getResultIntent().getStringExtra("filter_brand_bean");
        assertTrue(json, json.contains("op-1") && json.contains("op-2"));
        assertEquals(json, SpUtils.get(activity, "sc_station_map", "filter_brand_selected", ""));
    }

    @Test
    public void clearUnticksEverything() {
        StationBrandActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_brand_list);
        AwaitKt.awaitMainLooper(() -> list.getAdapter().getItemCount() > 0);
        // Clear unticks every row, so OK returns an empty JSON array.
        activity.findViewById(R.id.tv_station_list_filter_brand_clear).performClick();
        activity.findViewById(R.id.tv_station_list_filter_brand_ok).performClick();
        assertEquals("[]", shadowOf(activity).getResultIntent().getStringExtra("filter_brand_bean"));
    }

    @Test
    public void failedRequestShowsTheErrorAndHidesTheIndex() {
        // Stopping the backend makes the brand request fail. The finally block restarts it for the
        // class teardown and later tests.
        backend.stop();
        try {
            StationBrandActivity activity = open();
            AwaitKt.awaitMainLooper(() -> ShadowToast.getLatestToast() != null);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            // On failure the empty view is shown and the side bar is hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_brand_list_empty).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.filter_side_bar).getVisibility());
        } finally {
            backend = BackendRule.start();
        }
    }
}
