/*
 * Renderer for the same cluster utility that never groups markers, so each item on the Baidu map
 * gets its own marker while all other drawing follows the default renderer.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context

import com.baidu.mapapi.clusterutil.clustering.Cluster
import com.baidu.mapapi.clusterutil.clustering.ClusterItem
import com.baidu.mapapi.clusterutil.clustering.ClusterManager
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer
import com.baidu.mapapi.map.BaiduMap

class ChargeNotClusterRender<T : ClusterItem>(context: Context, map: BaiduMap, clusterManager: ClusterManager<T>)
    : DefaultClusterRenderer<T>(context, map, clusterManager) {

    //不聚合，逐个显示
    override fun shouldRenderAsCluster(cluster: Cluster<T>?): Boolean {
        return false
    }








}
