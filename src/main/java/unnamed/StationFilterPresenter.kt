/*
 * Loads station filter options of a given type and passes them to the view. Loading is shown
 * before the request and hidden in both callback branches.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.StationFilterBean
import com.alrebex.sc.stationmap.contract.StationFilterContract

class StationFilterPresenter : StationFilterContract.StationFilterContractPresenter() {
    override fun loadFilterList(type: Int) {
        mView?.showLoading()
        NearStationManager.queryStationFilter(type, FilterListCallback())
    }

    /**
     * 请求筛选列表数据结果
     */
    inner class FilterListCallback : HttpCallback<List<StationFilterBean>>() {
        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            mView?.showLoadError(code, message)
        }

        override fun onSuccess(t: List<StationFilterBean>?) {
            mView?.hideLoading()
            // The list may be null and is passed on unchanged.
            mView?.showFilterList(t)
        }
    }
}
