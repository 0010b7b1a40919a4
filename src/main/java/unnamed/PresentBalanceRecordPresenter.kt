package unnamed

/**
 * 赠送余额明细：钱包类型 2 的分页查询。
 */
class PresentBalanceRecordPresenter : PresentBalanceRecordContract.Presenter() {

    /**
     * Delegates to `BalanceRecordPresenter.query` with `WALLET_PRESENT`, passing a lambda that
     * reads `mView`.
     */
    override fun queryRecords(currentPage: Int, pageSize: Int) =
        BalanceRecordPresenter.query(currentPage, pageSize, BalanceRecordPresenter.WALLET_PRESENT) { mView }
}
