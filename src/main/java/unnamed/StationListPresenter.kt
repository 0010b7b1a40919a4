/*
 * Backs the nearby-station list: queryChargeList passes sort and filter choices to
 * NearStationManager and hands rows and paging info to the view, and collectStation toggles a
 * station's collected state on the server, then updates the bean that was passed in.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationListBean
import com.alrebex.sc.stationmap.bean.StationFilterJsonBean

/**
 * 附近电站列表：分页查询（api/station/queryStationList）和收藏/取消收藏（api/station/collect）。
 */
class StationListPresenter : StationListContract.NearListPresenter() {

    override fun queryChargeList(
        context: Context,
        page: Int,
        orderType: Int?,
        pileType: Int?,
        parkFeeType: Int?,
        stationFilterJsonBean: StationFilterJsonBean?
    ) {
        NearStationManager.queryStationList(context, page, orderType, pileType, parkFeeType, stationFilterJsonBean,
            object : HttpCallback<ChargeStationListBean>() {
                override fun onSuccess(t: ChargeStationListBean?) {
                    // packData receives the rows before the view does.
                    packData(t?.data)
                    // Another page follows while the page that came is before the last one.
                    mView?.queryChargeListSuccess(t?.data, t?.currentPage ?: page,
                        (t?.currentPage ?: page) < (t?.totalPage ?: 0), t?.searchDistance)
                }

                override fun onError(code: Int?, message: String?) {
                    // Code and message go on as strings, empty when null.
                    mView?.queryChargeListFailure(code?.toString() ?: "", message ?: "")
                }
            })
    }

    /**
     * A collected station is un-collected (collectType 2), any other is collected (1); on success
     * the row's flag follows.
     */
    override fun collectStation(context: Context, station: ChargeStationBean?, position: Int) {
        // Only isCollect 1 counts as collected; a null station takes the collect branch with a
        // null uuid.
        val collected = station?.isCollect == 1
        NearStationManager.collectStation(station?.stationUuid, if (collected) 2 else 1, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                // The new flag comes from collected as read before the request; on error the bean
                // is left unchanged.
                station?.isCollect = if (collected) 0 else 1
                mView?.collectSuccess(position)
            }

            override fun onError(code: Int?, message: String?) {
                // Only the message reaches the view; the code is dropped.
                mView?.collectError(message)
            }
        })
    }
}
