// Stand-in for the Baidu Map SDK's TraceOptions: the points, colour, width and animation time of a trace.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TraceOptions {
    private List<LatLng> points;
    private int color = 0xAAFF0000;
    private int width = 14;
    private int animationTime;

    public TraceOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public TraceOptions color(int color) {
        this.color = color;
        return this;
    }

    public TraceOptions width(int width) {
        this.width = width;
        return this;
    }

    public TraceOptions animationTime(int animationTime) {
        this.animationTime = animationTime;
        return this;
    }

    public TraceOverlay getOverlay() {
        return new TraceOverlay(points, color, width, animationTime);
    }
}
