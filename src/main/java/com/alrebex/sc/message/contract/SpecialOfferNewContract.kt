/*
 * Newer offer centre. The presenter's setLocation takes a non-null city name and a city code, not
 * a uuid. The view receives the whole SpecialOfferNewBean or an error.
 */
package com.alrebex.sc.message.contract

import com.alrebex.sc.message.bean.SpecialOfferNewBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface SpecialOfferNewContract {

    interface View : IBaseView {
        fun queryListSuccess(preferentialBean: SpecialOfferNewBean?)
        fun queryListFail(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Queries the offer centre of the city.
         */
        abstract fun setLocation(cityName: String, cityCode: String)
    }
}
