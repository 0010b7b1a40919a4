// Stand-in for the Baidu Map SDK's internal task that finishes clearing a trace: it stops the layer's animation.
package com.baidu.mapsdkplatform.comapi.map.trace;

import com.baidu.mapapi.map.track.TraceOverlay;

final class TraceClearTask implements Runnable {
    private final TraceOverlayController controller;

    TraceClearTask(TraceOverlayController controller, TraceOverlay overlay) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.traceLayer != null) {
            controller.traceLayer.setAnimation(false, 0);
        }
    }
}
