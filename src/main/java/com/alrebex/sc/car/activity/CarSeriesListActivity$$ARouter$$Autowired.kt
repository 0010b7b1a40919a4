/*
 * Fills CarSeriesListActivity's brand name and brand uuid from the string extras of its launch
 * intent.
 */
package com.alrebex.sc.car.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter injector for CarSeriesListActivity's @Autowired fields; an absent extra keeps the default.
 */
class `CarSeriesListActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any) {
        // The cast throws ClassCastException if any other object is passed in.
        val substitute = target as CarSeriesListActivity
        substitute.mBrandName = substitute.intent.getStringExtra("param_brand_name") ?: substitute.mBrandName
        substitute.mBrandUuid = substitute.intent.getStringExtra("param_brand_uuid") ?: substitute.mBrandUuid
    }
}
