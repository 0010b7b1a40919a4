// Stand-in for the Baidu Map SDK's Projection: map points to view pixels and back, in Mercator metres
// at 2^(18 - zoom) metres per pixel around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class Projection {
    private final GeoPoint center;
    private final double metersPerPixel;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.center = CoordUtil.ll2mc(status.target);
        this.metersPerPixel = Math.pow(2, 18 - status.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        GeoPoint p = CoordUtil.ll2mc(latLng);
        return new Point((int) Math.round(width / 2.0 + (p.getX() - center.getX()) / metersPerPixel),
                (int) Math.round(height / 2.0 - (p.getY() - center.getY()) / metersPerPixel));
    }

    public LatLng fromScreenLocation(Point point) {
        return CoordUtil.mc2ll(new GeoPoint(center.getX() + (point.x - width / 2.0) * metersPerPixel,
                center.getY() - (point.y - height / 2.0) * metersPerPixel));
    }
}
