/*
 * loadFilterList takes the source type. The view receives either the filter groups or a nullable
 * error code and message.
 */
package com.alrebex.sc.stationmap.contract

import com.alrebex.sc.stationmap.bean.StationFilterBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * 站点筛选：筛选分组（api/search/stationFilter?type=，1 地图，2 列表）。
 */
interface StationFilterContract {

    interface StationFilterContractView : IBaseView {
        fun showFilterList(filterBeanList: List<StationFilterBean>?)

        fun showLoadError(errorCode: Int?, errorMsg: String?)
    }

    abstract class StationFilterContractPresenter : BasePresenter<StationFilterContractView>() {
        abstract fun loadFilterList(type: Int)
    }
}
