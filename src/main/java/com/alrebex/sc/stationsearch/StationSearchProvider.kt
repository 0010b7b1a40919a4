/*
 * Exposes the station search module through IStationSearchProvider. init does no work, and
 * startStationSearch passes the location, destination coordinates and from code unchanged to
 * StationSearchRouter.
 */
package com.alrebex.sc.stationsearch

import android.content.Context
import com.alrebex.sc.ui.moudle.provider.IStationSearchProvider
import unnamed.StationSearchRouter

/**
 * 站点搜索模块对外接口。
 */
class StationSearchProvider : IStationSearchProvider {

    override fun init(context: Context?) {
    }

    override fun startStationSearch(context: Context, locationLat: Double, locationLng: Double, desLat: Double, desLng: Double, from: Int) {
        StationSearchRouter.startStationSearch(context, locationLat, locationLng, desLat, desLng, from)
    }
}
