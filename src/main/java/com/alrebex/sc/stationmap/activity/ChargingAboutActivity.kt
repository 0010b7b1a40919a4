/*
 * Shows a static charging-method screen from its layout, titled with the charging-method
 * explanation string after the base setup.
 */
package com.alrebex.sc.stationmap.activity

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.ui.activity.BaseUiActivity

class ChargingAboutActivity : BaseUiActivity() {

    override val layoutId: Int = R.layout.sc_station_map_charging_about

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_map_charging_method_explain)
    }

}
