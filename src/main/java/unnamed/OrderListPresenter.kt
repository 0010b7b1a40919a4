/*
 * Fetches one page of orders and reports it with the page number and a has-more flag.
 */
package unnamed

import com.alrebex.sc.charge.bean.ChargeOrderBean

class OrderListPresenter : OrderListContract.OrderListContractPresenter() {

    override fun queryOrders(currentPage: Int, pageSize: Int, startMonth: String?, endMonth: String?,
                             operatorList: List<String>?, type: Int) {
        ChargeApi.queryOrderList(currentPage, pageSize, startMonth, endMonth, operatorList, type,
            object : HttpCallback<ChargeOrderBean>() {
                override fun onSuccess(t: ChargeOrderBean?) {
                    // The server's page number wins. When the server sends none, the requested
                    // page is used.
                    val page = t?.currentPage ?: currentPage
                    // More pages follow while `page < totalPage`. For example, page 2 of 3 gives
                    // true and page 3 of 3 gives false. A missing `totalPage` counts as 0, so
                    // `hasMore` is false.
                    mView?.onQueryOrderSuccess(t?.data, page, page < (t?.totalPage ?: 0))
                }

                override fun onError(code: Int?, message: String?) {
                    mView?.onQueryOrderFail(code, message)
                }
            })
    }
}
