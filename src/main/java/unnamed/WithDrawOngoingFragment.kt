/*
 * Reuses the withdrawal record list and narrows only the statuses it asks for.
 */
package unnamed

/**
 * 提现中的记录（状态 1-4）。
 */
class WithDrawOngoingFragment : WithDrawRecordFragment() {
    override var statusList: List<Int> = listOf(1, 2, 3, 4)
}
