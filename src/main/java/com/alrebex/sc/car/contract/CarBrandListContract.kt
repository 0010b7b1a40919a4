/*
 * MVP contract for the brand list: the presenter's queryBrandList answers through the view's
 * success or fail callback. On success the list may be null.
 */
package com.alrebex.sc.car.contract

import com.alrebex.sc.car.bean.CarBrandInfoBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView

interface CarBrandListContract {

    interface View : IBaseView {
        fun queryBrandListSuccess(list: MutableList<CarBrandInfoBean>?)
        fun queryBrandListFail(code: Int?, errorMsg: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun queryBrandList()
    }
}
