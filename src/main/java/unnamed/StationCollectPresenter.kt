/*
 * Drives the collected-station list: pages go from NearStationManager to the view with paging
 * info, and a removal answers with the row position the view passed in.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.ChargeStationListBean

/**
 * 收藏的站点：分页查询（api/station/collectListByPage）和取消收藏（api/station/collect，collectType 2）。
 */
class StationCollectPresenter : StationListContract.CollectListPresenter() {

    override fun queryChargeList(page: Int) {
        NearStationManager.queryCollectList(page, object : HttpCallback<ChargeStationListBean>() {
            override fun onSuccess(t: ChargeStationListBean?) {
                mView?.hideLoading()
                // packData receives the rows before the view does.
                packData(t?.data)
                // hasMore is currentPage < totalPage, falling back to the requested page: page 1
                // of 4 is true, and a missing totalPage gives false.
                mView?.queryChargeListSuccess(t?.data, t?.currentPage ?: page,
                    (t?.currentPage ?: page) < (t?.totalPage ?: 0), t?.searchDistance)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                // Code and message go on as strings, empty when null.
                mView?.queryChargeListFailure(code?.toString() ?: "", message ?: "")
            }
        })
    }

    override fun deleteCollectStation(stationUuid: String, position: Int) {
        NearStationManager.collectStation(stationUuid, 2, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.collectSuccess(position)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.collectError(message)
            }
        })
    }
}
