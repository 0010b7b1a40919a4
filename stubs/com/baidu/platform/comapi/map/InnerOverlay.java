// Stand-in for the Baidu Map SDK's internal engine-side overlay, the kind a map surface holds.
package com.baidu.platform.comapi.map;

public abstract class InnerOverlay {
    private boolean show;

    public void SetOverlayShow(boolean show) {
        this.show = show;
    }
}
