/*
 * Fetches one page of service messages through MessageManager and relays it, or the error, to the
 * view.
 */
package unnamed

import com.alrebex.sc.message.bean.ServiceMessageBean

class ServiceMessagePresenter : ServiceMessageContract.Presenter() {

    override fun queryList(currentPage: Int, pageSize: Int) {
        MessageManager.queryServiceMessage(currentPage, pageSize, object : SimpleCallBack<ServiceMessageBean>() {
            override fun onSuccess(t: ServiceMessageBean?) {
                // hasMore is currentPage < totalPage: page 2 of 3 is true, 3 of 3 is false, and a
                // null body is false.
                mView?.queryListSuccess(t?.list, t?.currentPage ?: currentPage, (t?.currentPage ?: 0) < (t?.totalPage ?: 0))
            }

            override fun onError(e: ApiException) {
                mView?.queryListFail(e.code, e.message)
            }
        })
    }
}
