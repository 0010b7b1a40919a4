// Stand-in for the Baidu Map SDK's internal task that draws an added trace into the trace layer.
package com.baidu.mapsdkplatform.comapi.map.trace;

import com.baidu.mapapi.map.track.TraceOverlay;

final class TraceAddTask implements Runnable {
    private final TraceOverlayController controller;
    private final TraceOverlay overlay;

    TraceAddTask(TraceOverlayController controller, TraceOverlay overlay) {
        this.controller = controller;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        controller.drawTrace(overlay);
    }
}
