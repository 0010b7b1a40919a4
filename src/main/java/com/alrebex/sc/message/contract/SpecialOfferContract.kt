/*
 * Older offer list. The presenter queries by city name and uuid, both non-null. The view gets a
 * mutable list of offers or an error.
 */
package com.alrebex.sc.message.contract

import com.alrebex.sc.message.bean.SpecialOfferBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface SpecialOfferContract {

    interface View : IBaseView {
        fun queryListSuccess(list: MutableList<SpecialOfferBean>?)
        fun queryListFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryList(cityName: String, cityUuid: String)
    }
}
