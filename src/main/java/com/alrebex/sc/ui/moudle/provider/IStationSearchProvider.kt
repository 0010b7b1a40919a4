/*
 * Station search provider contract that takes two latitude and longitude pairs, location and des,
 * plus an Int from.
 */
package com.alrebex.sc.ui.moudle.provider

import android.content.Context

interface IStationSearchProvider : IBaseProvider {
    fun startStationSearch(context: Context,locationLat: Double,locationLng: Double,desLat: Double,desLng:Double,from: Int)
    companion object {
        const val STATIONSEARCH_PROVIDER = "/stationSearch/provider"

    }
}
