/*
 * Inflates a guide tip layout and makes its vl_station_detail_guide area tappable. A tap asks
 * StationMapRouter to open the guide list for the given station, passing an empty string when
 * stationUuid is null.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.alrebex.sc.stationmap.R

import unnamed.StationMapRouter

class ChargeStationGuideTipsView(context: Context, stationUuid: String?) : RelativeLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.sc_station_detail_view_layout_guide_tip,this,true)
        findViewById<RelativeLayout>(R.id.vl_station_detail_guide).setOnClickListener {
            StationMapRouter.startGuideList(
                context,
                stationUuid.orEmpty()
            )
        }
    }

}
