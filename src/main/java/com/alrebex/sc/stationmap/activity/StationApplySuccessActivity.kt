/*
 * Confirmation page shown after a station application is submitted: it displays a tip formatted
 * with the from field and a button that closes the page.
 */
package com.alrebex.sc.stationmap.activity

import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.ui.activity.BaseUiActivity

class StationApplySuccessActivity : BaseUiActivity() {

    @JvmField
    var from: String? = null

    override val layoutId = R.layout.sc_station_activity_apply_success


    override fun getBackgroundColor() = R.color.sc_ui_color_white

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_station_submit_success)

        findViewById<AppCompatTextView>(R.id.tv_station_apply_success_tips)?.let {
            // A null from is formatted as an empty string. The ?.let skips this if the layout
            // lacks the view.
            it.text = getString(R.string.sc_station_apply_success_tips, from ?: "")
        }

        findViewById<Button>(R.id.btn_station_close_apply_success)?.let {
            it.setOnClickListener {
                closePage()
            }
        }
    }

}
