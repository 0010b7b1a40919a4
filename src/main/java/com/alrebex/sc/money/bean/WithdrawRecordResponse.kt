/*
 * One page of withdrawal records; currentPage defaults to 1 and totalPage to 0.
 */
package com.alrebex.sc.money.bean

/**
 * 提现记录分页
 */
class WithdrawRecordResponse {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var list: List<WithdrawRecordBean>? = null
}
