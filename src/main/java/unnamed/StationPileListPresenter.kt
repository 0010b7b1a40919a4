/*
 * Fetches one page of a station's piles of one device type through NearStationManager, twenty per
 * page, and reports it to the view with a next-page flag.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.ChargeStationPileBean

class StationPileListPresenter : StationPileListContract.Presenter() {

    override fun queryPileList(stationUuid: String, deviceType: Int, page: Int) {
        NearStationManager.queryStationDevice(stationUuid, deviceType, page, PAGE_SIZE, PileListCallback(page))
    }

    inner class PileListCallback(private val page: Int) : HttpCallback<ChargeStationPileBean>() {
        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            mView?.queryPileListError(code, message)
        }

        override fun onSuccess(t: ChargeStationPileBean?) {
            mView?.hideLoading()
            // 还有下一页：总页数大于当前页
            val current = t?.currentPage ?: page
            mView?.queryPileListSuccess(t, current, (t?.totalPage ?: 0) > current)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
