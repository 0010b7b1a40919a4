// Stand-in for the Baidu Map SDK's internal CoordTrans: BD-09 to GCJ-02 with the published offset formula.
package com.baidu.mapsdkplatform.comapi.util;

import com.baidu.mapapi.model.LatLng;

public class CoordTrans {
    public static LatLng baiduToGcj(LatLng bd) {
        if (bd == null) {
            return null;
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
