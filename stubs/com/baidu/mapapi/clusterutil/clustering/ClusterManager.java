// Stand-in for the Baidu Map SDK's clusterutil ClusterManager: groups items that lie within 100 pixels
// of each other at the map's current zoom, has the renderer draw them (on the main thread's next turn), re-groups when the zoom changes
// and hands marker taps to the cluster or item listeners.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    private static final int MAX_DISTANCE_PX = 100;

    private final BaiduMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private OnMapStatusChangedListener mapStatusChangedListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnMapStatusChangedListener {
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChanged(MapStatus status);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void setOnMapStatusChangedListener(OnMapStatusChangedListener listener) {
        mapStatusChangedListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void clearItems() {
        items.clear();
        // Unlike the SDK, which changes the map only at the next cluster(), the stub takes the
        // markers off at once.
        if (renderer != null) {
            renderer.onClustersChanged(new LinkedHashSet<Cluster<T>>());
        }
    }

    /** Each item not yet taken starts a cluster that takes every free item within MAX_DISTANCE_PX on both axes. */
    public void cluster() {
        MapStatus status = map.getMapStatus();
        clusteredZoom = status.zoom;
        Projection projection = map.getProjection();
        List<T> free = new ArrayList<>();
        List<Point> points = new ArrayList<>();
        for (T item : items) {
            Point p = projection.toScreenLocation(item.getPosition());
            // Items whose screen point is null join no cluster here, while the SDK's algorithm
            // clusters every item, on screen or not.
            if (p != null) {
                free.add(item);
                points.add(p);
            }
        }
        final Set<Cluster<T>> clusters = new LinkedHashSet<>();
        boolean[] taken = new boolean[free.size()];
        for (int i = 0; i < free.size(); i++) {
            if (taken[i]) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(free.get(i).getPosition());
            // An item joins the first cluster whose seed lies within the box, even if a later seed
            // is nearer; the SDK's algorithm moves an item to the nearest seed.
            for (int j = i; j < free.size(); j++) {
                if (!taken[j] && Math.abs(points.get(j).x - points.get(i).x) <= MAX_DISTANCE_PX
                        && Math.abs(points.get(j).y - points.get(i).y) <= MAX_DISTANCE_PX) {
                    taken[j] = true;
                    cluster.items.add(free.get(j));
                }
            }
            clusters.add(cluster);
        }
        // As in the SDK, the clusters reach the renderer after cluster() has returned (the SDK
        // clusters and renders off the caller's turn), here on the main thread's next turn.
        final DefaultClusterRenderer<T> target = renderer;
        if (target != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    target.onClustersChanged(clusters);
                }
            });
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
        if (mapStatusChangedListener != null) {
            mapStatusChangedListener.onMapStatusChangeStart(status, reason);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (mapStatusChangedListener != null) {
            mapStatusChangedListener.onMapStatusChanged(status);
        }
        if (status.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (renderer == null) {
            return false;
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }

    public void onDestroy() {
        clearItems();
        clusterClickListener = null;
        clusterItemClickListener = null;
        mapStatusChangedListener = null;
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
