// Stand-in for the Baidu Map SDK's internal TraceListener of a TraceOverlayController.
package com.baidu.mapsdkplatform.comapi.map.trace;

import com.baidu.mapapi.map.track.TraceOverlay;

final class TraceUpdateListener implements TraceListener {
    private final TraceOverlayController controller;

    TraceUpdateListener(TraceOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClear(TraceOverlay overlay) {
        controller.clearTrace(overlay);
    }
}
