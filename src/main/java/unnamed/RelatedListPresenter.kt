/*
 * Fetches a page of commissions for one withdrawal. The work is in a companion function that takes
 * a view supplier, so it can run without a `RelatedListPresenter` instance.
 */
package unnamed

import com.alrebex.sc.money.bean.EarningsListBean

class RelatedListPresenter : RelatedListContract.Presenter() {

    override fun queryRelatedList(curPage: Int, pagerSize: Int, cashoutNo: String?) =
        query(curPage, pagerSize, cashoutNo) { mView }

    companion object {
        /** 查询一页关联提成，交给当时仍在的页面。 */
        fun query(curPage: Int, pagerSize: Int, cashoutNo: String?, view: () -> RelatedListContract.View?) {
            // Uses `ResponseCallback`, so a failure arrives as one `ApiResponseError` rather than
            // a separate code and message.
            MoneyApi.queryEarningsList(curPage, pagerSize, cashoutNo, object : ResponseCallback<EarningsListBean> {
                override fun onSuccess(t: EarningsListBean?) {
                    // `view()` is called when the answer arrives, and the view it returns at that
                    // time gets the result. If it returns null, the answer is dropped.
                    view()?.apply {
                        hideLoading()
                        queryLelatedListSuccess(t)
                    }
                }

                override fun onError(e: ApiResponseError?) {
                    view()?.apply {
                        hideLoading()
                        // A null error gives a null code and message.
                        queryLelatedListFail(e?.code, e?.message)
                    }
                }
            })
        }
    }
}
