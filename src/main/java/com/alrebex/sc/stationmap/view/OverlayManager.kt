/*
 * Keeps every overlay a subclass adds to the Baidu map, so they can later be removed together.
 */
package com.alrebex.sc.stationmap.view

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions

/**
 * 一组一起添加、一起移除的地图覆盖物
 */
abstract class OverlayManager(protected val baiduMap: BaiduMap) : BaiduMap.OnMarkerClickListener {

    private val overlays = ArrayList<Overlay>()

    protected fun addOverlay(options: OverlayOptions) {
        // Only overlays the map actually returned are tracked.
        baiduMap.addOverlay(options)?.let { overlays.add(it) }
    }

    /**
     * Removes from the map every overlay this manager added.
     */
    fun clearOverlay() {
        overlays.forEach { it.remove() }
        overlays.clear()
    }

    /**
     * Returns false for every marker; subclasses override it to react to clicks.
     */
    override fun onMarkerClick(marker: Marker?): Boolean = false
}
