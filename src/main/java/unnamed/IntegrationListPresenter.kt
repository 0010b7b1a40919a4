/*
 * Fetches integration items page by page through MessageManager and passes the answer or the error
 * to the attached view.
 */
package unnamed

import com.alrebex.sc.message.bean.IntegrationListBean

class IntegrationListPresenter : IntegrationListContract.Presenter() {

    override fun queryList(currentPage: Int, pageSize: Int) {
        MessageManager.queryIntegrationList(currentPage, pageSize, object : SimpleCallBack<IntegrationListBean>() {
            override fun onSuccess(t: IntegrationListBean?) {
                // With a null body, the requested page is echoed and hasMore is false; page 2 of 3
                // gives true.
                mView?.queryListSuccess(t?.list, t?.currentPage ?: currentPage, (t?.currentPage ?: 0) < (t?.totalPage ?: 0))
            }

            override fun onError(e: ApiException) {
                mView?.queryListFail(e.code, e.message)
            }
        })
    }
}
