// Stand-in for the Baidu Map SDK's internal PolylineItem: a line through Mercator points, with its styles.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class PolylineItem {
    public boolean animated;
    private final PolylineStyle style;
    private LineStyle lineStyle;
    private List<GeoPoint> points;

    public PolylineItem(PolylineStyle style) {
        this.style = style;
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = points;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }
}
