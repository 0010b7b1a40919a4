// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status after this update; bounds are fitted into the given size, or the view's. */
    MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
        LatLng t = target != null ? target : current.target;
        float z = (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy;
        if (bounds != null) {
            t = bounds.getCenter();
            // A negative size is padding taken off the view's size.
            int w = width > 0 ? width : width < 0 && viewWidth > 0 ? Math.max(1, viewWidth + width) : viewWidth;
            int h = height > 0 ? height : height < 0 && viewHeight > 0 ? Math.max(1, viewHeight + height) : viewHeight;
            GeoPoint ne = CoordUtil.ll2mc(bounds.northeast);
            GeoPoint sw = CoordUtil.ll2mc(bounds.southwest);
            double metersPerPixel = w > 0 && h > 0 ? Math.max((ne.getX() - sw.getX()) / w, (ne.getY() - sw.getY()) / h) : 0;
            if (metersPerPixel > 0) {
                z = (float) (18 - Math.log(metersPerPixel) / Math.log(2));
            }
        }
        return new MapStatus(t, Math.max(4f, Math.min(21f, z)));
    }
}
