/*
 * Hosts the collect list fragment inside a titled page.
 */
package com.alrebex.sc.stationmap.activity

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.ui.activity.BaseUiActivity
import unnamed.StationCollectFragment

/**
 * 收藏的站点（我的 → 收藏）：页头下放收藏列表。
 */
class StationCollectActivity : BaseUiActivity() {

    override val layoutId: Int
        get() = R.layout.sc_station_collect_activity

    override fun initContentView() {
        setTitleText(R.string.sc_station_collect_title)
        // After recreation the fragment manager restores the fragment, so adding only when none is
        // present avoids a duplicate. commitNow attaches it before the method returns.
        if (supportFragmentManager.findFragmentById(R.id.fl_station_collect) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_station_collect, StationCollectFragment.StationCollectInstance.newInstance())
                .commitNow()
        }
    }
}
