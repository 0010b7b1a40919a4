// Stand-in for the Baidu Map SDK's internal trace layer: the polylines drawn for traces, and whether they animate.
package com.baidu.mapsdkplatform.comapi.map.trace;

import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.PolylineItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class TraceLayer extends InnerOverlay {
    private final List<PolylineItem> polylines = new CopyOnWriteArrayList<>();
    private boolean animation;
    private int animationTime;

    void setAnimation(boolean animation, int animationTime) {
        this.animation = animation;
        this.animationTime = animationTime;
    }

    void addPolyline(PolylineItem polyline) {
        polylines.add(polyline);
    }

    void clear() {
        polylines.clear();
    }
}
