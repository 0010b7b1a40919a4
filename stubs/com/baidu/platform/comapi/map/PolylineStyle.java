// Stand-in for the Baidu Map SDK's internal PolylineStyle: base colour and width of a polyline.
package com.baidu.platform.comapi.map;

public class PolylineStyle {
    int color;
    int width;

    public PolylineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public PolylineStyle setWidth(int width) {
        this.width = width;
        return this;
    }
}
