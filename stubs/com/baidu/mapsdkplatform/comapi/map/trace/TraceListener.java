// Stand-in for the Baidu Map SDK's internal listener through which a TraceOverlay reaches its controller.
package com.baidu.mapsdkplatform.comapi.map.trace;

import com.baidu.mapapi.map.track.TraceOverlay;

public interface TraceListener {
    void onClear(TraceOverlay overlay);
}
