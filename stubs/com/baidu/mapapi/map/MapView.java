// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout holding a BaiduMap; it draws no tiles,
// reports the map loaded after its first layout and passes taps to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static String customMapStylePath;
    private static boolean mapCustomEnable;

    private final BaiduMap map = new BaiduMap(this);
    private String mapCustomStylePath;
    private boolean mapCustomStyleEnable;
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void setMapCustomStylePath(String path) {
        mapCustomStylePath = path;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        mapCustomStyleEnable = enable;
    }

    public void showScaleControl(boolean show) {
        // No scale bar is drawn.
    }

    public void showZoomControls(boolean show) {
        // No zoom buttons are drawn.
    }

    public void setScaleControlPosition(Point position) {
        // No scale bar is drawn.
    }

    /**
     * Empty in this stub, unlike the SDK's MapView, which resumes and pauses map drawing in
     * onResume and onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left && bottom > top) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a tap here, even at the end of a drag. Touches never pan or
        // zoom the map, as they do in the SDK's MapView.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }
}
