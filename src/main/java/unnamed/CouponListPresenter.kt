/*
 * Requests one page of coupons through MessageManager and reports it to the view.
 */
package unnamed

import com.alrebex.sc.message.bean.CouponBean

class CouponListPresenter : CouponListContract.Presenter() {

    override fun queryList(status: Int, currentPage: Int, pageSize: Int) {
        MessageManager.queryCouponList(status, currentPage, pageSize, object : SimpleCallBack<CouponBean>() {
            override fun onSuccess(t: CouponBean?) {
                // Absent fields fall back to the requested page and a count of 0. hasMore is true
                // only while the answer's page is below its page total: page 1 of 4 gives true,
                // page 4 of 4 gives false.
                mView?.queryListSuccess(t?.list, t?.currentPage ?: currentPage, t?.total ?: 0,
                    (t?.currentPage ?: 0) < (t?.totalPage ?: 0))
            }

            override fun onError(e: ApiException) {
                mView?.queryListFail(e.code, e.message)
            }
        })
    }
}
