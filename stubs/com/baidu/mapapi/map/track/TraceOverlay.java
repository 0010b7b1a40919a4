// Stand-in for the Baidu Map SDK's TraceOverlay: a drawn trace; clearing it goes to the controller's listener.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.trace.TraceListener;

import java.util.List;

public class TraceOverlay {
    public TraceListener mListener;
    private final List<LatLng> points;
    private final int color;
    private final int width;
    private final int animationTime;

    TraceOverlay(List<LatLng> points, int color, int width, int animationTime) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.animationTime = animationTime;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public void clear() {
        if (mListener != null) {
            mListener.onClear(this);
        }
    }
}
