/*
 * Fills CarModelListActivity's brand name, series name and series uuid from the string extras of
 * its launch intent.
 */
package com.alrebex.sc.car.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter injector for CarModelListActivity's @Autowired fields; an absent extra keeps the default.
 */
class `CarModelListActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any) {
        // The cast throws ClassCastException if any other object is passed in.
        val substitute = target as CarModelListActivity
        substitute.mBrandName = substitute.intent.getStringExtra("param_brand_name") ?: substitute.mBrandName
        substitute.mSeriesName = substitute.intent.getStringExtra("param_series_name") ?: substitute.mSeriesName
        substitute.mSeriesUuid = substitute.intent.getStringExtra("param_series_uuid") ?: substitute.mSeriesUuid
    }
}
