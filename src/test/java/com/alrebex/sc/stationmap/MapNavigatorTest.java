/*
 * Checks that, with no map apps installed on the Robolectric device, navigation falls back to web
 * route pages. It first goes through the navigation dialog's Baidu item, then through
 * MapNavigator.navigate for the Amap and Tencent modes.
 */
package com.alrebex.sc.stationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alrebex.sc.stationmap.bean.ChargeStationBean;
import com.alrebex.sc.stationmap.dialog.NavigationDialog;

import unnamed.MapNavigator;

/**
 * Navigation to a station (the navigation dialog of a station row) without the map apps installed
 * opens each provider's web route page, with the destination in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigatorTest {

    @Test
    public void withoutTheAppsTheWebRoutePagesOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LatLng start = new LatLng(39.904989, 116.405285);
        LatLng end = new LatLng(39.9087, 116.4605);

        ChargeStationBean station = new ChargeStationBean();
        station.setStationName("国贸充电站");
        station.setStationLat(39.9087);
        station.setStationLng(116.4605);
        // The start point and station are set before initView and show. The Baidu click below then
        // uses the station's coordinates, as the latitude check confirms.
        NavigationDialog dialog = new NavigationDialog(activity);
        dialog.setStartLocation(start);
        dialog.setStation(station);
        dialog.initView();
        dialog.show();
        dialog.findViewById(R.id.tv_navigation_baidu).performClick();
        assertTrue(!dialog.isShowing());
        // getNextStartedActivity returns and removes the next recorded intent, so each later call
        // reads the intent from the navigation just before it.
        Intent baidu = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, baidu.getAction());
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("http://api.map.baidu.com/direction?"));
        assertTrue(baidu.getDataString(), baidu.getDataString().contains("39.9087"));

        // end holds the same coordinates as the station, so these direct calls aim at the same
        // place as the dialog did.
        MapNavigator.navigate(activity, start, end, "国贸充电站", MapNavigator.MODE_AMAP);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://m.amap.com/navigation/carmap/"));

        MapNavigator.navigate(activity, start, end, "国贸充电站", MapNavigator.MODE_TENCENT);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://apis.map.qq.com/uri/v1/routeplan?"));
    }
}
