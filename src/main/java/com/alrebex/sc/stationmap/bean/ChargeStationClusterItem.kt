/*
 * Turns one charging station into a clustering item for a Baidu map, giving its position and
 * drawing its marker. The item holds a context, the station bean and a selected flag. Each call to
 * getBitmapDescriptor inflates a layout for the selected or normal state. It then fills in the
 * idle count, price, fast and slow device counts and the hot and favour icons, and renders the
 * view to a bitmap. Equality rests on the station bean alone.
 */
package com.alrebex.sc.stationmap.bean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mapapi.clusterutil.clustering.ClusterItem
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.stationmap.R
import unnamed.MoneyFormatter

class ChargeStationClusterItem: ClusterItem {

    var context: Context? = null
    var stationBean: ChargeStationBean? = null
    /**
     * Only true counts as selected: false and null both give the normal layout and backgrounds.
     */
    var choosed: Boolean? = false

    constructor(context: Context, station: ChargeStationBean?, choosed:Boolean = false) : super() {
        this.context = context
        this.stationBean = station
        this.choosed = choosed
    }


    /**
     * Null when there is no station bean, so the item then has no position.
     */
    override fun getPosition(): LatLng? {
        return stationBean?.latLng
    }

    /**
     * A new view is inflated on every call, so changes to the bean or the flag show on the next
     * render.
     */
    override fun getBitmapDescriptor(): BitmapDescriptor {
        val view: View
        if (choosed == true) {
            view = LayoutInflater.from(context).inflate(R.layout.sc_station_map_charge_big_mark_expand, null)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.sc_station_map_charge_big_mark, null)
        }
        val idle_layout = view.findViewById<View>(R.id.idle_layout)
        val tv_idle_number = view.findViewById<TextView>(R.id.tv_idle_number)
        val tv_price = view.findViewById<TextView>(R.id.tv_price)
        val tv_price_desc = view.findViewById<TextView>(R.id.tv_price_desc)
        val map_hot_view = view.findViewById<ImageView>(R.id.map_hot_view)
        val map_favour_view = view.findViewById<ImageView>(R.id.map_favour_view)
        val tv_fast_slow_count = view.findViewById<TextView>(R.id.tv_fast_slow_count)
        // Missing counts default to 0, so a station with a null idle count shows "0".
        val idleAmount = stationBean?.idleQueryAmount?:0
        val deviceAmountDc = stationBean?.deviceAmountDc?:0
        val deviceAmountAc = stationBean?.deviceAmountAc?:0

        // A count above 999 is capped in the text and gets the plus-style background, so 1200
        // shows "999".
        if (idleAmount > 999) {
            tv_idle_number.setText("999")
            if (choosed == true) {
                idle_layout.setBackgroundResource(R.drawable.sc_station_map_marker_big_plus_clicked_circle)
            } else {
                idle_layout.setBackgroundResource(R.drawable.sc_station_map_marker_big_plus_circle)
            }
        } else {
            tv_idle_number.setText(idleAmount.toString())
            if (choosed == true) {
                idle_layout.setBackgroundResource(R.drawable.sc_station_map_marker_big_clicked_circle)
            } else {
                idle_layout.setBackgroundResource(R.drawable.sc_station_map_marker_big_circle)
            }
        }
        // A null fee is formatted as 0f.
        tv_price.text = MoneyFormatter.format(stationBean?.hdFee ?: 0f)

        // If both counts are 0 the text is empty. Otherwise, with DC 4 and AC 6 the text reads
        // "4", fast, separator, "6", slow. With only one type present, the count is followed by
        // that type's device string.
        if (deviceAmountDc == 0) {
            if (deviceAmountAc == 0) {
                tv_fast_slow_count.text = ""
            } else { // 只有慢充桩
                tv_fast_slow_count.text = deviceAmountAc.toString() + context?.getString(R.string.sc_station_map_slow_device)
            }
        } else {
            if (deviceAmountAc == 0) { //只有快充桩
                tv_fast_slow_count.text = deviceAmountDc.toString() + context?.getString(R.string.sc_station_map_fast_device)
            } else {
                tv_fast_slow_count.text = (deviceAmountDc.toString() + context?.getString(R.string.sc_station_map_fast) + context?.getString(R.string.sc_station_map_near_seperate) +
                        deviceAmountAc.toString() + context?.getString(R.string.sc_station_map_slow))
            }
        }

        // A hot flag of 1 shows the icon and pads the price description by 25dp on the right. Any
        // other value hides the icon and uses 13dp.
        if (stationBean?.hotFlag == 1) {
            map_hot_view?.visibility = View.VISIBLE
            val paddingRight = context?.resources?.getDimensionPixelSize(R.dimen.sc_ui_dimen_25dp) ?: 0
            tv_price_desc.setPadding(0, 0, paddingRight, 0)
        } else {
            map_hot_view?.visibility = View.GONE
            val paddingRight = context?.resources?.getDimensionPixelSize(R.dimen.sc_ui_dimen_13dp) ?: 0
            tv_price_desc.setPadding(0, 0, paddingRight, 0)
        }

        // The favour icon is shown only when activityShow is neither null nor empty.
        if (stationBean?.activityShow.isNullOrEmpty()) {
            map_favour_view?.visibility = View.GONE
        } else {
            map_favour_view?.visibility = View.VISIBLE
        }

        return BitmapDescriptorFactory.fromView(view)

    }
    fun getStation() = stationBean

    /**
     * Items are equal when their station beans are equal. An item with a null station bean equals
     * nothing, not even itself.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ChargeStationClusterItem && stationBean != null) {
            return stationBean == other.stationBean
        }
        return false
    }

}
