// Stand-in for the Baidu Map SDK's internal MapTextureView: a plain TextureView carrying the engine-side map.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.BaseMap;

public class MapTextureView extends TextureView {
    private final BaseMap baseMap = new BaseMap();

    public MapTextureView(Context context) {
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
