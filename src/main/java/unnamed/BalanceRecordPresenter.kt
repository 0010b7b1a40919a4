/*
 * Pages wallet type 1 through a companion query that takes the wallet type as a parameter and
 * reads the view through a supplier.
 */
package unnamed

import com.alrebex.sc.money.bean.RechargeRecordListBean

/**
 * 余额明细：钱包类型 1 的分页查询。
 */
class BalanceRecordPresenter : BalanceRecordContract.Presenter() {

    /**
     * Passing { mView } instead of mView means the view is looked up when the reply arrives, not
     * when the request starts.
     */
    override fun queryRecord(currentPage: Int, pageSize: Int) = query(currentPage, pageSize, WALLET_BALANCE) { mView }

    companion object {
        const val WALLET_BALANCE = 1
        const val WALLET_PRESENT = 2

        /**
         * 查询一页钱包记录，交给当时仍在的页面；还有下一页时 hasMore 为 true。
         */
        fun query(currentPage: Int, pageSize: Int, walletType: Int, view: () -> BalanceRecordContract.View?) {
            MoneyApi.queryRechargeRecords(currentPage, pageSize, walletType, object : ResponseCallback<RechargeRecordListBean> {
                override fun onSuccess(t: RechargeRecordListBean?) {
                    view()?.apply {
                        hideLoading()
                        val page = t?.currentPage ?: currentPage
                        // The server's page number is preferred over the requested one. For
                        // example, page 2 with totalPage 3 gives hasMore true, while page 3 of 3,
                        // or a missing totalPage counted as 0, gives false.
                        queryRecordSuccess(t?.list, page, (t?.totalPage ?: 0) > page)
                    }
                }

                override fun onError(e: ApiResponseError?) {
                    view()?.apply {
                        hideLoading()
                        queryRecordFail(e?.code, e?.message)
                    }
                }
            })
        }
    }
}
