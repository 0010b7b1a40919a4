// Stand-in for the Baidu Map SDK's CoordUtil: latitude/longitude to and from Mercator metres (spherical Mercator).
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordUtil {
    private static final double R = 6378137.0;

    /**
     * Metres here differ from the SDK's, which converts with its own Baidu Mercator formulas.
     */
    public static GeoPoint ll2mc(LatLng ll) {
        double lat = Math.max(-85.0, Math.min(85.0, ll.latitude));
        double x = Math.toRadians(ll.longitude) * R;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
        return new GeoPoint(x, y);
    }

    public static LatLng mc2ll(GeoPoint mc) {
        double lng = Math.toDegrees(mc.getX() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(mc.getY() / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
