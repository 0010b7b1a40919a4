// Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays in a list and the map status as a value,
// and tells its listeners of status changes, load, taps on markers and taps on the map.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    /** Status changes made through the API, as the SDK reports them to onMapStatusChangeStart. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;
    /** How near (in pixels) a tap must be to a marker to count as a tap on it. */
    private static final int TAP_SLOP = 48;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Trimmed to two methods; the SDK's listener also has onMapStatusChangeStart(MapStatus) and
     * onMapStatusChange(MapStatus), the latter called again and again while the map moves.
     */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** The new status holds at once; the listener hears of it on the main thread, as from the SDK. */
    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus before = status;
        final MapStatus after = update.apply(before, view.getWidth(), view.getHeight());
        status = after;
        final OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(before, REASON_DEVELOPER_ANIMATION);
                    listener.onMapStatusChangeFinish(after);
                }
            });
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The markers whose position lies in the box. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds != null && bounds.contains(((Marker) overlay).getPosition())) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Marker click listeners are kept in a list, each added once. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only a flag here; in the SDK this shows or hides the my-location layer.
        myLocationEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    void onLoaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    /** A tap at view pixel (x, y): the nearest marker within TAP_SLOP goes to the marker listeners, else the map is clicked. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        Marker hit = null;
        // A hit is judged by distance from the marker's point; the SDK tests the tap against the
        // marker's icon.
        long best = (long) TAP_SLOP * TAP_SLOP;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                long d = p == null ? Long.MAX_VALUE : (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
                if (d <= best) {
                    best = d;
                    hit = (Marker) overlay;
                }
            }
        }
        if (hit != null) {
            for (OnMarkerClickListener listener : markerClickListeners) {
                if (listener.onMarkerClick(hit)) {
                    break;
                }
            }
        } else if (mapClickListener != null) {
            // onMapPoiClick is never called here; the SDK calls it instead of onMapClick when the
            // tap lands on a map POI.
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
