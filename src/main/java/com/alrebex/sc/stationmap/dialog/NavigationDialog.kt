/*
 * Bottom sheet offering three map apps. The caller sets the start point and station, then calls
 * initView before showing, since initView installs the layout and click handlers. Each app button
 * hands both points to MapNavigator and then closes the dialog.
 */
package com.alrebex.sc.stationmap.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import unnamed.MapNavigator

/**
 * 导航方式选择（底部弹框）：百度、高德、腾讯地图；选中后从起点导航到站点，没有装对应的地图应用时打开它的网页版。
 */
class NavigationDialog(context: Context) : Dialog(context) {

    private var startLocation: LatLng? = null
    private var station: ChargeStationBean? = null

    fun setStartLocation(latLng: LatLng?) {
        startLocation = latLng
    }

    fun setStation(bean: ChargeStationBean?) {
        station = bean
    }

    fun initView() {
        setContentView(R.layout.sc_station_map_dialog_navigation)
        // Bottom gravity with full width and wrapped height makes the window sit along the bottom
        // edge of the screen.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.tv_navigation_baidu).setOnClickListener { navigate(MapNavigator.MODE_BAIDU) }
        findViewById<View>(R.id.tv_navigation_amap).setOnClickListener { navigate(MapNavigator.MODE_AMAP) }
        findViewById<View>(R.id.tv_navigation_tencent).setOnClickListener { navigate(MapNavigator.MODE_TENCENT) }
        findViewById<View>(R.id.tv_navigation_cancel).setOnClickListener { dismiss() }
    }

    private fun navigate(mode: Int) {
        val bean = station
        // With no station set, the tap only dismisses. A null name is sent as an empty string, and
        // the start point is passed as is, even when null.
        if (bean != null) {
            MapNavigator.navigate(context, startLocation, LatLng(bean.stationLat, bean.stationLng), bean.stationName ?: "", mode)
        }
        dismiss()
    }
}
