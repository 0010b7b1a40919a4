// Stand-in for the Baidu Map SDK's clusterutil DefaultClusterRenderer: puts one marker per cluster
// (a count bubble) or one per item (the item's icon) on the map, and says when it is done.
package com.baidu.mapapi.clusterutil.clustering.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final Context context;
    private final BaiduMap map;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<T, Marker> markersByItem = new HashMap<>();
    private OnRenderFinishListener renderFinishListener;

    public DefaultClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.map = map;
    }

    public interface OnRenderFinishListener {
        void onRenderFinishListener();
    }

    public void setOnRenderFinishListener(OnRenderFinishListener listener) {
        renderFinishListener = listener;
    }

    public Marker getMarker(T item) {
        return markersByItem.get(item);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    protected Drawable makeClusterBackground(Context context) {
        return null;
    }

    protected TextView makeTextView(Context context) {
        return new TextView(context);
    }

    protected int getTextAppearance() {
        return 0;
    }

    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    protected int getBucket(Cluster<T> cluster) {
        return cluster.getSize();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 1;
    }

    /** Replaces every marker this renderer put on the map with markers for the given clusters. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every marker is taken down and made anew on each call; the SDK keeps markers for
        // clusters that did not change and animates the rest.
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        itemMarkers.clear();
        markersByItem.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                TextView text = makeTextView(context);
                if (getTextAppearance() != 0) {
                    text.setTextAppearance(getTextAppearance());
                }
                text.setBackground(makeClusterBackground(context));
                text.setText(getClusterText(getBucket(cluster)));
                Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromView(text)));
                clusterMarkers.put(marker, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(item.getPosition())
                            .icon(item.getBitmapDescriptor()));
                    itemMarkers.put(marker, item);
                    markersByItem.put(item, marker);
                }
            }
        }
        if (renderFinishListener != null) {
            renderFinishListener.onRenderFinishListener();
        }
    }
}
