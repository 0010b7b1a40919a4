/*
 * Runs one station search per call through ChargeStationSearchManager. It shows the loading state
 * first and hides it on either outcome before passing the view the result or the ApiException's
 * code and message.
 */
package unnamed

import com.alrebex.sc.stationsearch.bean.ChargeStationListBean

/**
 * 按输入文字分页查询充电站；还有下一页当且仅当当前页不是最后一页。
 */
class StationSearchListPresenter : StationSearchListContract.Presenter() {

    override fun queryStationSearch(latitude: Double, longitude: Double, input: String, matchType: Int,
                                    pageSize: Int, currentPage: Int) {
        mView?.showLoading()
        ChargeStationSearchManager.queryChargeStationSearchResult(latitude, longitude, input, matchType, pageSize, currentPage,
            object : SimpleCallBack<ChargeStationListBean>() {
                override fun onSuccess(result: ChargeStationListBean?) {
                    mView?.hideLoading()
                    // The page falls back to the requested one when the response lacks it. A
                    // missing totalPage counts as 0, which makes hasMore false. For example, page
                    // 1 of totalPage 4 gives true.
                    val page = result?.currentPage ?: currentPage
                    mView?.queryStationSearchSuccess(result, page, page < (result?.totalPage ?: 0))
                }

                override fun onError(e: ApiException) {
                    mView?.hideLoading()
                    mView?.queryStationResultFail(e.code, e.message)
                }
            })
    }
}
