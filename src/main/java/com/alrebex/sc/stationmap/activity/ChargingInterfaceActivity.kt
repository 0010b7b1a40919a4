/*
 * Shows a static charging-standard screen from its layout, titled with the charging-interface
 * explanation string after the base setup.
 */
package com.alrebex.sc.stationmap.activity

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.ui.activity.BaseUiActivity

class ChargingInterfaceActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_station_map_charging_standard

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_map_charging_interface_explain)
    }

}
