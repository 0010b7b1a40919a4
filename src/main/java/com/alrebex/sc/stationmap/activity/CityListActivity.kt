/*
 * Shows a city list that the user can pick a city from, with a top row for the city found by
 * device location, and returns the chosen city to the caller as an activity result. initData
 * builds the adapter and layout manager and adds the location row; initContentView then wires the
 * views, asks for the coarse-location permission and asks the presenter for the list, which
 * arrives through queryCityListSuccess or queryCityListError. Location fixes reach a weakly held
 * listener that rewrites the top row and stores mCurrentCity, which a tap on that row returns. The
 * listener is registered only between onResume and onPause.
 */
package com.alrebex.sc.stationmap.activity

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.logger.Logger
import com.baidu.location.BDLocation
import com.alrebex.sc.stationmap.R
import unnamed.CityListAdapter
import com.alrebex.sc.stationmap.bean.CityListBean
import com.alrebex.sc.stationmap.bean.CityListBean.CityBean
import unnamed.CityListContract
import unnamed.CityListPresenter
import com.alrebex.sc.stationmap.view.CitySearchView
import com.alrebex.sc.stationmap.view.SideBar
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.MultiItemTypeAdapter
import com.alrebex.sc.ui.view.TextEmptyView
import unnamed.LocationSDKManager
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import unnamed.LocationUtils
import unnamed.NearStationManager
import java.lang.ref.WeakReference

@RuntimePermissions
class CityListActivity() : BaseMvpActivity<CityListPresenter, CityListContract.View>(), CityListContract.View, MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener, CitySearchView.OnCitySelectListener {
    companion object {
        private const val TAG = "CityListActivity"

        /**
         * Starts the activity only if the fragment is attached, so a null context starts nothing;
         * the picked city comes back to that fragment's onActivityResult under requestCode.
         */
        fun gotoActivity(fragment: Fragment, requestCode: Int) {
            fragment.context?.let {
                fragment.startActivityForResult(Intent(it, CityListActivity::class.java), requestCode)
            }
        }
    }

    /**
     * Created in initData and nulled in onDestroy, so onResume and onPause register and unregister
     * the same instance.
     */
    private var mLocationListener: LocationSDKManager.OnLocationInfoListener? = null

    override fun initPresenter(): CityListPresenter {
        return CityListPresenter()
    }


    override val layoutId: Int = R.layout.sc_city_choose_activity_near_city_list

    private lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager

    override var isShowHeader: Boolean = false

    override fun initContentView() {
        super.initContentView()

        // linearLayoutManager and mAdapter are lateinit and set in initData, so initData must have
        // run before this method reads them, or an UninitializedPropertyAccessException is thrown.
        findViewById<RecyclerView>(R.id.rv_city_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_city_list).adapter = mAdapter
        findViewById<CitySearchView>(R.id.v_city_search).setOnClickListener(this)
        findViewById<CitySearchView>(R.id.v_city_search).setOnCitySelectListener(this)
        findViewById<TextEmptyView>(R.id.tv_city_list_empty).setOnClickListener(this)
        findViewById<TextEmptyView>(R.id.tv_city_list_empty).visibility = View.GONE

        findViewById<SideBar>(R.id.side_bar).setTextView(findViewById(R.id.tv_float_tips))
        findViewById<SideBar>(R.id.side_bar).setOnTouchingLetterChangedListener(
                object : SideBar.OnTouchingLetterChangedListener {
                    override fun onTouchingLetterChanged(s: String) {
                        if (!TextUtils.isEmpty(s)) {
                            // The adapter is asked by the character code of the touched letter, so
                            // touching "B" passes 66; -1 means no section starts with it and the
                            // list does not scroll.
                            val position = mAdapter.getPositionForSection(s[0].code)
                            if (position != -1) {
                                linearLayoutManager.scrollToPositionWithOffset(position, 0)
                            }
                        }
                    }
                })
        // Through PermissionsDispatcher this calls requestLocationPermission at once if coarse
        // location is already granted, and otherwise asks the user first.
        requestLocationPermissionWithPermissionCheck()

        mPresenter?.queryCityList(this)
    }

    override fun initData() {
        super.initData()

        mLocationListener = LocationListener(this)
        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        mAdapter = CityListAdapter(this)
        mAdapter.setOnItemClickListener(this)

        val headerCity = CityListBean.CityBean()
        // Until a fix or error arrives, the top row shows the location-city text filled with the
        // start-location string; changeHeader later replaces this name.
        headerCity.name = getString(R.string.sc_city_choose_near_location_city, getString(R.string.sc_city_choose_near_start_location))
        // This header is adapter position 0, which onItemClick and changeHeader both rely on.
        mAdapter.addHeader(headerCity)
    }

    private lateinit var mAdapter: CityListAdapter

    override fun queryCityListSuccess(list: List<CityListBean.CityBean>?) {
        findViewById<TextEmptyView>(R.id.tv_city_list_empty).hide()

        // The same list feeds both the search view and the adapter, so search results and the
        // scrolled list stay in step.
        findViewById<CitySearchView>(R.id.v_city_search).setCityList(list)
        mAdapter.setData(list)
    }

    override fun queryCityListError(code: String, errMsg: String) {
        if (!TextUtils.isEmpty(errMsg)) {
            showToast(errMsg)
        } else {
            showToast(R.string.sc_city_choose_notice_load_err)
        }
        // On failure the empty state is shown and the side bar is hidden, since there are no
        // sections to jump to.
        findViewById<TextEmptyView>(R.id.tv_city_list_empty).showEmptyState(false)
        findViewById<SideBar>(R.id.side_bar).setVisibility(View.GONE)
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (position == 0) { // 当前定位城市
            // mCurrentCity stays null until a successful fix, so a tap here before then asks for
            // the permission and location again instead of returning a city.
            val bean = mCurrentCity
            if (bean == null) {
                requestLocationPermissionWithPermissionCheck()
            } else {
                onActivityResult(bean)
            }
        } else {
            // Any position other than 0 is assumed to hold a CityBean; the cast fails if the
            // adapter returns something else there.
            val bean = mAdapter.getItem(position) as CityBean
            onItemClick(bean)
        }
    }

    override fun onItemClick(cityBean: CityBean) {
        onActivityResult(cityBean)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause means location callbacks only touch
        // the activity while it is in the foreground.
        mLocationListener?.let {
            LocationSDKManager.getInstance(this).registerListener(it)
        }
    }

    override fun onPause() {
        super.onPause()
        mLocationListener?.let {
            LocationSDKManager.getInstance(this).unRegisterListener(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mLocationListener = null
        findViewById<CitySearchView>(R.id.v_city_search).release()
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Only a click from a view with id tv_search_cancel closes the page; clicks from other
            // registered views fall through and do nothing.
            R.id.tv_search_cancel -> {
                closePage()
            }
            else -> {
            }
        }
    }


    private class LocationListener constructor(cityListActivity: CityListActivity) : LocationSDKManager.OnLocationInfoListener {
        // 防止内存泄露
        var mCityListActivityWeak: WeakReference<CityListActivity>? = WeakReference(cityListActivity)

        override fun onReceiveLocation(bdLocation: BDLocation) {
            // The SDK singleton may still call back after onDestroy, so a cleared reference makes
            // the callback a no-op.
            if (mCityListActivityWeak == null) {
                return
            }
            val cityListActivity = mCityListActivityWeak?.get()
            if (cityListActivity == null) {
                return
            }
            if (LocationUtils.isLocationSuccess(bdLocation)) {
                Logger.info(TAG, "onReceiveLocation location success")
                // The header falls back to the unknown-location text when the fix has no city
                // name.
                val city: String = if (!TextUtils.isEmpty(bdLocation.city)) {
                    bdLocation.city
                } else {
                    cityListActivity.getString(R.string.sc_city_choose_location_unknow)
                }
                // NearStationManager is updated only when the city name is present, so a fix
                // without a city leaves its stored location as it was.
                if (!TextUtils.isEmpty(bdLocation.city)) {
                    val repository = NearStationManager
                    repository.setLocation(bdLocation.latitude, bdLocation.longitude, bdLocation.city, "")
                }
                cityListActivity.changeHeader(city, "location success")
                cityListActivity.setCurrentCity(bdLocation)
            } else {
                Logger.info(TAG, "onReceiveLocation location error")
                // An empty city makes changeHeader show the location-error text.
                cityListActivity.changeHeader("", "location error")
                cityListActivity.setCurrentCity(null)
                cityListActivity.showToast(LocationUtils.getLocationErrorMsg(cityListActivity, bdLocation))
            }
        }

    }

    /**
     * Not the framework callback: it puts the bean under "city_location" with RESULT_OK and closes
     * the page, and a null bean does nothing.
     */
    private fun onActivityResult(bean: CityBean?) {
        if (bean != null) {
            val intent = Intent()
            intent.putExtra("city_location", bean)
            setResult(android.app.Activity.RESULT_OK, intent)
            closePage()
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun requestLocationPermission() {
        startLocation()
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun onLocationPermissionDenied() {
        // The header shows the error text, but mCurrentCity is left as it was, unlike the
        // never-ask-again path.
        changeHeader("", "location permission denied")
        showToast(R.string.sc_station_map_location_permission_denied_tips)
    }


    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun onLocationPermissionNeverAskAgain() {
        changeHeader("", "location permission  never ask again")
        // Cleared so a later tap on the top row requests the permission again instead of returning
        // an old city.
        mCurrentCity = null
        showToast(R.string.sc_station_map_location_permission_denied_tips)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }


    private fun startLocation() {
        LocationSDKManager.getInstance(this).startLocation()
    }

    private fun changeHeader(city: String, from: String) {
        Logger.debug(TAG, "changeHeader city is " + city + "@from is " + from)
        // Reads the header row added in initData; the from argument is only written to the log.
        val bean = mAdapter.getItem(0) as CityListBean.CityBean?
        bean?.let {
            if (TextUtils.isEmpty(city)) {
                it.name = getString(R.string.sc_city_choose_near_location_error)
            } else {
                it.name = getString(R.string.sc_city_choose_near_location_city, city)
            }
        }
        // Position 0 is redrawn even when the bean was null and nothing changed.
        mAdapter.notifyItemChanged(0)
    }

    private var mCurrentCity: CityBean? = null
    /**
     * Builds a fresh CityBean from the fix coordinates and city name, which onItemClick returns
     * for the top row; a null location clears it so that row triggers a new location request.
     */
    private fun setCurrentCity(location: BDLocation?) {
        if (location == null) {
            mCurrentCity = null
            return
        }
        val newCitybean = CityListBean.CityBean()
        newCitybean.lat = location.latitude
        newCitybean.lng = location.longitude
        if (!TextUtils.isEmpty(location.city)) {
            newCitybean.name = location.city
        } else {
            newCitybean.name = getString(R.string.sc_city_choose_location_unknow)
        }
        mCurrentCity = newCitybean
    }
}
