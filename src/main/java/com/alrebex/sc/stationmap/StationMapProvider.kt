/*
 * Implements the station map provider interface mostly by delegating: navigation goes to
 * StationMapRouter, city names come from NearStationManager, and map SDK setup calls
 * SDKInitializer. It keeps a shared latitude, longitude, city name and uuid in memory only, and
 * holds the map and station list fragments it creates. Those fragment fields are filled only by
 * the create methods. Until creation has run, the matching getters return null and destination
 * info is dropped.
 */
package com.alrebex.sc.stationmap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.baidu.mapapi.SDKInitializer
import com.alrebex.sc.ui.moudle.provider.IStationMapProvider

import unnamed.NearMapFragment
import unnamed.StationListFragment
import unnamed.StationMapRouter
import unnamed.NearStationManager

class StationMapProvider : IStationMapProvider {

    /**
     * Minus one is the value before setShareLocation runs; the setter replaces all four fields at
     * once.
     */
    private var shareLat: Double = -1.0
    private var shareLng: Double = -1.0
    private var shareCityName: String? = null
    private var shareCityUuid: String? = null

    override fun getShareLat(): Double {
        return shareLat
    }

    override fun getShareLng(): Double {
        return shareLng
    }

    override fun getShareCityName(): String? {
        return shareCityName
    }

    override fun getShareCityUuid(): String? {
        return shareCityUuid
    }

    override fun setShareLocation(
        shareLat: Double,
        shareLng: Double,
        shareCityName: String,
        shareCityUuid: String
    ) {
        this.shareLat = shareLat
        this.shareLng = shareLng
        this.shareCityName = shareCityName
        this.shareCityUuid = shareCityUuid
    }

    override fun init(context: Context) {
    }

    override fun mapSdkInit(context: Context) {
        SDKInitializer.initialize(context)
    }

    override fun logout() {
    }

    override fun refresh() {
    }

    private var mapFragment: NearMapFragment? = null
    private var stationListFragment: StationListFragment? = null
    /**
     * Each call builds a new fragment and drops the old reference, so getMapFragment and
     * setDestinationInfo then reach only the newest one.
     */
    override fun createMapFragment(context: Context): Fragment {
        mapFragment = NearMapFragment()
        return mapFragment!!
    }

    override fun getMapFragment(context: Context): Fragment? {
        return mapFragment
    }

    override fun startStationDetail(context: Activity, stationUuid: String, requestCode: Int) {
        StationMapRouter.startStationDetailForResult(context, stationUuid, requestCode, null)
    }

    override fun startStationDetail(context: Context, stationUuid: String) {
        StationMapRouter.startStationDetail(context, stationUuid)
    }

    override fun startStationCollectList(context: Context) {
        StationMapRouter.startCollectList(context)
    }

    /**
     * 设置目的地相关信息，按来源分发给地图或列表页
     */
    override fun setDestinationInfo(intent: Intent) {

        // key_from picks the target: 0 goes to the map fragment, including when the extra is
        // absent, and 1 goes to the list. Other values, or a target not yet created, are ignored.
        when (intent.getIntExtra("key_from", 0)) {
            0 -> mapFragment?.setDestinationInfo(intent)
            1 -> stationListFragment?.setDestinationInfo(intent)
        }
    }

    /**
     * 获取目的地城市：默认城市，其次上次定位的城市，否则北京
     */
    override fun getDestinationCity(context: Context): String {
        // For example, an empty default city with a located city of Hangzhou returns Hangzhou, and
        // if both are empty the Beijing string resource is returned.
        var cityName = NearStationManager.getDefaultCityName(context)
        if (!TextUtils.isEmpty(cityName)) {
            return cityName
        }
        // 获取之前定位的城市
        cityName = NearStationManager.getLocationCityName()
        return if (!TextUtils.isEmpty(cityName)) {
            cityName
        } else {
            context.getString(R.string.sc_station_map_location_beijing)
        }
    }

    override fun getDefaultCityName(): String? {
        // Reads through the application context, since no caller context is given here.
        return NearStationManager.getDefaultCityName(com.alrebex.sc.ui.BaseApplication.context)
    }

    override fun getLocationCityName(context: Context): String {
        return NearStationManager.getLocationCityName()
    }




    override fun getStationListFragment(context: Context): Fragment? {
        return stationListFragment
    }

    override fun createStationListFragment(context: Context): Fragment {
        // Replaces any earlier list fragment reference, as with the map fragment.
        stationListFragment = StationListFragment.Instance.newInstance()
        return stationListFragment!!
    }

    override fun getCityListPostcard(): Postcard {
        return StationMapRouter.getCityListPostcard()
    }

    override fun stationCollectStatusChanged(stationUuid: String, isCollect: Boolean) {
    }

    override fun refreshStationList4LoginChanged() {
    }

}
