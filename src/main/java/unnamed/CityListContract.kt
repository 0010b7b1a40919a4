/*
 * Pairs a city-list request, which takes a Context, with a success callback for the list and an
 * error callback. The error's code and message are non-null Strings, unlike the nullable Int codes
 * of the other contracts.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.bean.CityListBean
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 城市选择：按首字母排好的城市列表（api/station/queryCityList）。
 */
interface CityListContract {

    interface View : IBaseView {
        fun queryCityListSuccess(list: List<CityListBean.CityBean>?)

        fun queryCityListError(code: String, errMsg: String)
    }

    abstract class CityListContractPresenter : BasePresenter<View>() {
        abstract fun queryCityList(context: Context)
    }
}
