// Stand-in for the Baidu Map SDK's internal BaseMap: the engine-side map, here only its list of overlays.
package com.baidu.mapsdkplatform.comapi.map;

import com.baidu.platform.comapi.map.InnerOverlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseMap {
    private final List<InnerOverlay> overlays = new CopyOnWriteArrayList<>();

    public void addOverlay(InnerOverlay overlay) {
        overlays.add(overlay);
    }

    public boolean removeOverlay(InnerOverlay overlay) {
        return overlays.remove(overlay);
    }
}
