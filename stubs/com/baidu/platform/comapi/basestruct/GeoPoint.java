// Stand-in for the Baidu Map SDK's internal GeoPoint: a Mercator point, x first and y second.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final double x;
    private final double y;

    public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
