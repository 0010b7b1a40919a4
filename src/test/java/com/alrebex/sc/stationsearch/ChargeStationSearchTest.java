/*
 * Checks the station search screens against the in-process backend. Each test gets its screen the
 * way the app does: through the station search provider, the search key, or StationSearchRouter.
 * It then takes the intent that was started, builds that activity with Robolectric, and waits on
 * the main looper for the backend's answer before reading the list rows. Every activity built
 * through show is recorded so the @After method can tear it down. The destination test instead
 * feeds a fixed PoiResult through the static PoiSearch.answer and resets it afterwards.
 */
package com.alrebex.sc.stationsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrebex.sc.stationsearch.activity.ChargeStationSearchActivity;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alrebex.sc.stationsearch.activity.DestinationSearchListActivity;
import com.alrebex.sc.stationsearch.activity.StationSearchListActivity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.hd.chargePlatform.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.AwaitKt;
import stubs.backend.Backend;
import stubs.backend.BackendRule;
import unnamed.ProviderManager;
import unnamed.SpUtils;
import unnamed.StationSearchRouter;

/**
 * Station search, opened through the station search provider as the map does: typing asks
 * api/search/stationMatch and lists the matches; the search key keeps the text in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeStationSearchTest {
    /**
     * One backend serves the whole class: it is started before the first test and stopped after
     * the last.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // BackendRule.start also sets the sc.env.baseUrl system property to this backend's URL,
        // which is how the app's requests reach it.
        backend = BackendRule.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and holds
     * only the pages that test opened.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /**
     * The pages are left as in the app, so a search still on its way when a test ends reaches a
     * detached presenter, not a page of the next test's run.
     */
    @After
    public void closePages() {
        // Pages are torn down in the order they were opened; the plain host activities built in
        // open and in the destination test are not in the list and are not torn down here.
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned activity is
     * already shown and has sent its first requests.
     */
    private <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    /**
     * The provider starts the screen through the application rather than returning it, so the
     * started intent is taken from the shadow application and replayed into a real build. That
     * keeps whatever extras the provider put on it (here 39.9, 116.4, -1.0, -1.0 and 0).
     */
    private ChargeStationSearchActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderManager.Companion.getInstance().getStationSearchProvider()
                .startStationSearch(from, 39.9, 116.4, -1.0, -1.0, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChargeStationSearchActivity.class.getName(), started.getComponent().getClassName());
        return show(ChargeStationSearchActivity.class, started);
    }

    /**
     * A RecyclerView under Robolectric has no view holders until it is measured and laid out; the
     * 1080 by 5000 box is tall enough for the short lists here. A position outside the laid-out
     * rows would give a null holder.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void typingListsMatchingStationsAndSearchKeepsHistory() {
        ChargeStationSearchActivity activity = open();
        EditText input = activity.findViewById(R.id.et_station_search);
        RecyclerView list = activity.findViewById(R.id.rv_station_search_list);

        // Setting the text alone starts the stationMatch request, so the test waits until the
        // adapter has any rows.
        input.setText("朝阳");
        AwaitKt.awaitMainLooper(() -> list.getAdapter().getItemCount() > 0);
        // Four rows: position 0 is the header and position 3 the footer, so positions 1 and 2 are
        // the two rows between them.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("充电站", text(list, 0, R.id.sc_station_search_head_title));
        assertEquals("国贸充电站", text(list, 1, R.id.tv_search_name));
        assertEquals("北京市朝阳区望京街10号", text(list, 2, R.id.tv_search_address));
        assertEquals("", text(list, 3, R.id.sc_station_search_head_foot));

        // The search action stores the term under file charge_station_search, key
        // SEARCH_HISTORY_TAG. With one search the stored value is just the term.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("朝阳", SpUtils.get(activity, "charge_station_search", "SEARCH_HISTORY_TAG", ""));
        // Emptying the field brings back the history panel, which then has one chip per stored
        // term: here one.
        input.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_station_search_history).getVisibility());
        ChipGroup history = activity.findViewById(R.id.cg_station_search_history);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals("朝阳", input.getText().toString());

        // Clearing the history empties the stored value, not only the chips.
        activity.findViewById(R.id.tv_station_search_history_clear).performClick();
        assertEquals("", SpUtils.get(activity, "charge_station_search", "SEARCH_HISTORY_TAG", ""));
    }

    @Test
    public void noMatchShowsTheEmptyText() {
        ChargeStationSearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_station_search)).setText("没有这个站");
        // The empty text only appears once the answer has arrived, so the wait condition is that
        // text itself. While it shows, the list has no rows and the history panel is hidden.
        AwaitKt.awaitMainLooper(() -> activity.findViewById(R.id.tv_station_search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_station_search_empty).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_station_search_list)).getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.ll_station_search_history).getVisibility() != View.VISIBLE);
    }

    @Test
    public void searchKeyOpensTheStationResultList() {
        ChargeStationSearchActivity activity = open();
        EditText input = activity.findViewById(R.id.et_station_search);
        input.setText("朝阳");
        // The search key both stores history and starts the result list screen; this test only
        // follows the started intent.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StationSearchListActivity.class.getName(), started.getComponent().getClassName());

        StationSearchListActivity results = show(StationSearchListActivity.class, started);
        RecyclerView list = results.findViewById(R.id.pull_layout_content);
        // The result screen may not have set an adapter before its answer arrives, so the
        // condition checks for null first.
        AwaitKt.awaitMainLooper(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("国贸充电站", text(list, 0, R.id.tv_search_name));
        assertEquals("望京公交场站", text(list, 1, R.id.tv_search_name));
    }

    @Test
    public void destinationListShowsThePlacesAndATapGoesHomeWithIt() {
        PoiInfo park = new PoiInfo();
        park.name = "朝阳公园";
        park.address = "北京市朝阳区朝阳公园南路1号";
        park.city = "北京市";
        park.location = new LatLng(39.94, 116.47);
        // Whatever PoiSearch.answer holds is what the destination list receives. The finally block
        // clears it so no later test sees this place.
        PoiSearch.answer = new PoiResult(Collections.singletonList(park), 1);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // The trailing 1 comes back as the key_from extra on the intent to MainActivity, as
            // asserted below.
            StationSearchRouter.INSTANCE.startDestinationSearchList(from, "公园", 39.9, 116.4, "北京市", 1);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DestinationSearchListActivity.class.getName(), started.getComponent().getClassName());

            DestinationSearchListActivity places = show(DestinationSearchListActivity.class, started);
            RecyclerView list = places.findViewById(R.id.pull_layout_content);
            AwaitKt.awaitMainLooper(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("朝阳公园", text(list, 0, R.id.tv_search_name));

            // Tapping a place starts MainActivity, carrying the place's address and latitude; the
            // latitude is compared within 1e-9.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("北京市朝阳区朝阳公园南路1号", home.getStringExtra("key_address"));
            assertEquals(1, home.getIntExtra("key_from", -1));
            assertEquals(39.94, home.getDoubleExtra("key_lat", 0), 1e-9);
        } finally {
            PoiSearch.answer = null;
        }
    }
}
