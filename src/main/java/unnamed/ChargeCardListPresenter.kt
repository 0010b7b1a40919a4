/*
 * Requests one page of charge cards through MessageManager and turns the paged answer into the
 * view's list callback.
 */
package unnamed

import com.alrebex.sc.message.bean.ChargeCardListBean

class ChargeCardListPresenter : ChargeCardListContract.Presenter() {

    override fun queryList(status: Int, currentPage: Int, pageSize: Int) {
        MessageManager.queryChargeCardList(status, currentPage, pageSize, object : SimpleCallBack<ChargeCardListBean>() {
            override fun onSuccess(t: ChargeCardListBean?) {
                // Missing fields fall back: the page to the requested one and the count to 0.
                // hasMore compares the answer's page with its page total: page 2 of 3 gives true,
                // page 3 of 3 gives false, and an empty answer gives 0 < 0, false.
                mView?.queryListSuccess(t?.list, t?.currentPage ?: currentPage, t?.total ?: 0,
                    (t?.currentPage ?: 0) < (t?.totalPage ?: 0))
            }

            override fun onError(e: ApiException) {
                mView?.queryListFail(e.code, e.message)
            }
        })
    }
}
