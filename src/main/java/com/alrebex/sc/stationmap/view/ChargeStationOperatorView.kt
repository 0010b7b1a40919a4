/*
 * Fills a charging station's operator panel (operator name, business hours, address with distance,
 * parking fee and fee reduction) from a ChargeStationBean. The caller sets stationDistance and
 * then calls refresh, which reads that field once. Tapping the address opens a NavigationDialog
 * from the location held in NearStationManager to the station.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.dialog.NavigationDialog
import unnamed.MoneyFormatter
import unnamed.NearStationManager

class ChargeStationOperatorView @JvmOverloads constructor(context:Context?, attrs:AttributeSet? = null, defStyleAttr:Int = 0) :RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        const val EMPTY_VALUE = -1
        const val NORMAL_VALUE = 0
        const val FOOTER_VALUE = -2
        const val FEATURE_VALUE = -3
    }

    init {
        initViews(context)
    }

    private fun initViews(context: Context?) {
        LayoutInflater.from(context)
                .inflate(R.layout.sc_station_detail_view_charge_station_operator, this , true)
    }

    /**
     * A null bean returns at once and leaves every view as it was. Each call rebinds all fields
     * and replaces the address click listener.
     */
    fun refresh(bean:ChargeStationBean?) {
        bean?:return
        findViewById<TextView>(R.id.tv_near_detail_operator_title_value)?.let {
            it.text = bean.operatorName?:""
        }
        // The whole hours row is hidden when the hours text is null or empty.
        if (bean.busineHours.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_near_detail_operator_time_value).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_near_detail_operator_time_value).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_near_detail_operator_time_value)?.let {
                it.text = bean.busineHours?:""
            }
        }
        findViewById<TextView>(R.id.tv_near_detail_operator_address_value)?.let {
            it.text = bean.stationAddr?:""
        }
        // A positive stationDistance overwrites the bean's own distance, so the bean is changed. A
        // null or 0 value keeps the bean's distance.
        if ((stationDistance?:0f) > 0f) {
            bean.distance = stationDistance
        }
        val distance = bean.distance
        // distance is in km; below 1 km it is shown in metres
        var dis = if ((distance?:0f) >= 1f) {
            // For example, 2.5 km goes through MoneyFormatter into the km string.
            context.getString(R.string.sc_station_detail_near_station_detail_distance_3,
                    MoneyFormatter.format(distance?:0f))
        } else {
            // Metres are truncated, not rounded: 0.3456 km shows 345, and a null distance shows 0.
            context.getString(R.string.sc_station_detail_near_station_detail_distance_4,
                    ((distance?:0f)*1000).toInt().toString())
        }
        // The address is followed by an HTML ideographic-space entity and an img tag.
        // Html.fromHtml turns the tag into a drawable supplied by HtmlImageGetter.
        dis = "${bean.stationAddr}&#12288;<img/> " + dis
        findViewById<TextView>(R.id.tv_near_detail_operator_address_value).text = Html.fromHtml(
                dis
                ,HtmlImageGetter(context),null
        )
        // Each tap builds a new dialog for the bean bound by the latest refresh.
        findViewById<TextView>(R.id.tv_near_detail_operator_address_value).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                showDialog(bean)
            }
        })
        findViewById<TextView>(R.id.tv_near_detail_parking_value)?.let {
            // When the parking fee text is null or empty, a fixed no-parking-info string is shown
            // instead.
            it.text = if (bean.parkFeeInfo.isNullOrEmpty()) {
                context.getString(R.string.sc_station_detail_no_parkinfo)
            } else {
                bean.parkFeeInfo
            }
        }
        if (bean.parkFeeReduction.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_near_detail_parking_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_near_detail_parking_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_near_detail_parking_desc).text = bean.parkFeeReduction
        }

    }
    /**
     * Only read during refresh, so a later change shows on screen only after refresh is called
     * again.
     */
    var stationDistance:Float? = 0f
    private fun showDialog(bean: ChargeStationBean) {
        val dialog = NavigationDialog(context)
        // The start point is the latitude and longitude in NearStationManager at the moment of the
        // tap.
        dialog.setStartLocation(LatLng(NearStationManager.locationLat, NearStationManager.locationLng))
        dialog.setStation(bean)
        dialog.initView()
        dialog.show()

    }

}
