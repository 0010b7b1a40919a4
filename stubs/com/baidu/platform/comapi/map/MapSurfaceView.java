// Stand-in for the Baidu Map SDK's internal MapSurfaceView: a plain SurfaceView carrying the engine-side map.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.SurfaceView;

import com.baidu.mapsdkplatform.comapi.map.BaseMap;

public class MapSurfaceView extends SurfaceView {
    private final BaseMap baseMap = new BaseMap();

    public MapSurfaceView(Context context) {
        super(context);
    }

    public BaseMap getBaseMap() {
        return baseMap;
    }

    public void addOverlay(InnerOverlay overlay) {
        baseMap.addOverlay(overlay);
    }

    public boolean removeOverlay(InnerOverlay overlay) {
        return baseMap.removeOverlay(overlay);
    }
}
