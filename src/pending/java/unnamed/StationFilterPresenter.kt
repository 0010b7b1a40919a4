package unnamed

import com.alrebex.sc.stationmap.bean.StationFilterBean
import com.alrebex.sc.stationmap.contract.StationFilterContract
import com.alrebex.sc.stationmap.repository.StationRepository

/**
 * Presenter for the station filter options of the given type.
 */
class StationFilterPresenter : StationFilterContract.Presenter() {
    override fun queryStationFilter(type: Int) {
        mView?.showLoading()
        StationRepository.queryFilter(type, FilterListCallback())
    }

    /**
     * 请求筛选列表数据结果
     */
    inner class FilterListCallback : HttpCallback<MutableList<StationFilterBean>>() {
        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            // Code and message go to the view as received, including null.
            mView?.showError(code, message)
        }

        override fun onSuccess(t: MutableList<StationFilterBean>?) {
            mView?.hideLoading()
            // The list is passed on unchanged and may be null.
            mView?.showFilters(t)
        }
    }
}
