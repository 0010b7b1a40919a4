/*
 * Contract of the station-map module, obtained by STATIONMAP_PROVIDER. It holds a shared location
 * and city that other pages read and set, and hands out the map and station-list fragments. It
 * opens station detail, favourite and city pages, and takes notices of favourite and login
 * changes.
 */
package com.alrebex.sc.ui.moudle.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard

interface IStationMapProvider : IBaseProvider {
    fun getShareLat(): Double
    fun getShareLng(): Double
    fun getShareCityName(): String?
    fun getShareCityUuid(): String?
    fun setShareLocation(shareLat: Double, shareLng: Double, shareCityName: String, shareCityUuid: String)
    fun mapSdkInit(context: Context)
    fun logout()
    fun refresh()
    fun createMapFragment(context: Context): Fragment
    /**
     * Nullable, unlike createMapFragment, so callers handle the case of no map fragment.
     */
    fun getMapFragment(context: Context): Fragment?
    fun startStationDetail(context: Activity, stationUuid: String, requestCode: Int)
    fun startStationDetail(context: Context, stationUuid: String)
    fun startStationCollectList(context: Context)
    fun setDestinationInfo(intent: Intent)
    fun getDestinationCity(context: Context): String
    fun getDefaultCityName(): String?
    fun getLocationCityName(context: Context): String
    fun getStationListFragment(context: Context): Fragment?
    fun createStationListFragment(context: Context): Fragment
    /**
     * Returns the Postcard without navigating, so the caller can add extras or navigate for a
     * result.
     */
    fun getCityListPostcard(): Postcard
    fun stationCollectStatusChanged(stationUuid: String, isCollect: Boolean)
    fun refreshStationList4LoginChanged()

    companion object {
        // ARouter path used to obtain the station map provider.
        const val STATIONMAP_PROVIDER = "/stationMap/provider"
    }
}
