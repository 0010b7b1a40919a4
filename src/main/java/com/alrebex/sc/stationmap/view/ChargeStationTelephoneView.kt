/*
 * Inflates a layout with two phone rows, a service number and a station number, and shows each row
 * only when its number is non-empty. updateTel fills the texts and sets the visibility of both
 * rows. It also attaches click listeners that pass the number, with code 1 for service or 2 for
 * station, to mOnClickPhoneListener. When fewer than two rows are shown, it zeroes the top margin
 * of the station row's title.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.sc.stationmap.R
import kotlinx.android.synthetic.main.sc_station_detail_view_layout_tele.view.*

/**
 * 电话号码布局
 */
class ChargeStationTelephoneView(context: Context) : RelativeLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_station_detail_view_layout_tele, this, true)
    }

    var mOnClickPhoneListener: ChargeStationTagView.OnClickPhoneListener? = null

    // stationTele defaults to an empty string, so a call with only the service number hides the
    // station row.
    fun updateTel(serviceTele: String?, stationTele: String? = "") {

        // 显示的电话号码数量
        var flag = 0

        if (serviceTele.isNullOrEmpty()) {
            tv_sc_station_detail_tele_title.visibility = View.GONE
            tv_sc_station_detail_tele.visibility = View.GONE
        } else {
            flag++
            tv_sc_station_detail_tele_title.visibility = View.VISIBLE
            tv_sc_station_detail_tele.visibility = View.VISIBLE
            tv_sc_station_detail_tele.text = serviceTele

            // The listener is read at click time, so mOnClickPhoneListener can be set before or
            // after updateTel.
            tv_sc_station_detail_tele.setOnClickListener {
                if (!serviceTele.isNullOrEmpty()) {
                    mOnClickPhoneListener?.onClickPhone(serviceTele, 1)
                }
            }
        }

        if (stationTele.isNullOrEmpty()) {
            tv_sc_station_tele_leader_title.visibility = View.GONE
            tv_sc_station_tele_leader_value.visibility = View.GONE
        } else {
            flag++
            tv_sc_station_tele_leader_title.visibility = View.VISIBLE
            tv_sc_station_tele_leader_value.visibility = View.VISIBLE
            tv_sc_station_tele_leader_value.text = stationTele

            tv_sc_station_tele_leader_value.setOnClickListener {
                if (!stationTele.isNullOrEmpty()) {
                    mOnClickPhoneListener?.onClickPhone(stationTele, 2)
                }
            }
        }

        // For example, a service number with an empty station number leaves flag at 1, and the
        // margin drops to 0.
        if (flag < 2) {
            // 如果只有一个，那么负责人电话那行的 TOP 间距为 0，解决 margin 的一个问题
            val para = tv_sc_station_tele_leader_title.layoutParams as ConstraintLayout.LayoutParams
            para.topMargin = 0
        }
    }
}
