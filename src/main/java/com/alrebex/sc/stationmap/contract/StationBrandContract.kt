/*
 * The view receives the brand list, or an error whose code is a String unlike the Int codes
 * elsewhere.
 */
package com.alrebex.sc.stationmap.contract

import android.content.Context
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

/**
 * 品牌筛选：运营商品牌列表（api/search/queryFilterOperator），带着已选的品牌进来。
 */
interface StationBrandContract {

    interface View : IBaseView {
        fun queryOperatorListSuccess(list: List<ChargeSubOperatorBean>?)

        fun queryOperatorListError(code: String, errMsg: String)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * list carries the brands already chosen when the page opened.
         */
        abstract fun queryOperatorList(context: Context, list: List<ChargeSubOperatorBean>?)
    }
}
