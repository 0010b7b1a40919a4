// Stand-in for the Baidu Map SDK's internal LineStyle: type, colour and width of a drawn line.
package com.baidu.platform.comapi.map;

public class LineStyle {
    int type;
    int color;
    int width;

    public LineStyle setType(int type) {
        this.type = type;
        return this;
    }

    public LineStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public LineStyle setWidth(int width) {
        this.width = width;
        return this;
    }
}
