/*
 * Renders Baidu map markers through the cluster utility, drawing any group of two or more items as
 * one cluster marker with this module's drawable background and styled text. The bucket is the
 * cluster's size and the label is that bucket as plain digits, so a cluster of 7 items shows "7".
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baidu.mapapi.clusterutil.clustering.Cluster
import com.baidu.mapapi.clusterutil.clustering.ClusterItem
import com.baidu.mapapi.clusterutil.clustering.ClusterManager
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer
import com.baidu.mapapi.map.BaiduMap
import com.alrebex.sc.stationmap.R

class ChargeClusterRender<T : ClusterItem>(context: Context, map: BaiduMap, clusterManager: ClusterManager<T>)
    : DefaultClusterRenderer<T>(context, map, clusterManager) {

    override fun makeClusterBackground(context: Context): Drawable? {

        return  ContextCompat.getDrawable(context, R.drawable.sc_station_map_marker_cluster)
    }

    override fun makeTextView(context: Context): TextView {

        val tv  = TextView(context, null, 0, R.style.scStationMapClusterTextMarkerStyle)
        // Gives the created label a fixed resource id.
        tv.id = R.id.text
        return tv
    }

    override fun getTextAppearance(): Int {
        return R.style.scStationMapClusterTextMarkerStyle
    }

    override fun getClusterText(bucket: Int): String {
        return bucket.toString()
    }

    override fun getBucket(cluster: Cluster<T>?): Int {
        return cluster?.size ?: 0
    }

    override fun shouldRenderAsCluster(cluster: Cluster<T>?): Boolean {
        //处理成可聚合
        val size = cluster?.size ?: 0
        // A single item (size 1) or a null cluster (size 0) is drawn as a plain marker instead of
        // a cluster.
        return size > 1
    }








}
