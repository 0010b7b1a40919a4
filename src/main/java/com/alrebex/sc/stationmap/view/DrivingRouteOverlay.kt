/*
 * Draws a driving route as a single polyline through the given points and animates the map so all
 * of them fit inside the padded area. The base class tracks the line, so clearRoute removes it.
 */
package com.alrebex.sc.stationmap.view

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.route.DrivingRouteLine

/**
 * 驾车路线：沿路线点画一条线，并把整条路线缩放到地图上留出边距后的区域内
 */
class DrivingRouteOverlay(baiduMap: BaiduMap) : OverlayManager(baiduMap) {

    private var routeLine: DrivingRouteLine? = null

    fun setRouteLine(routeLine: DrivingRouteLine?) {
        this.routeLine = routeLine
    }

    fun clearRoute() {
        clearOverlay()
    }

    /**
     * The margins (pixels) keep the route clear of the views over the map; fewer than two points
     * draw nothing.
     */
    fun drawRoutePoints(points: List<LatLng>, top: Int, right: Int, bottom: Int, left: Int, isAllWayPoints: Boolean) {
        if (points.size < 2) {
            return
        }
        // All-waypoints routes get line width 12 and others get 10.
        addOverlay(PolylineOptions().points(points).width(if (isAllWayPoints) 12 else 10).color(ROUTE_COLOR))
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(it) }
        // The padding is passed in left, top, right, bottom order, which differs from this
        // method's parameter order.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), left, top, right, bottom))
    }

    companion object {
        private const val ROUTE_COLOR = 0xFF00B578.toInt()
    }
}
