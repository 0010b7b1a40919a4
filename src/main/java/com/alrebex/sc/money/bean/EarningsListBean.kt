/*
 * One page of profit entries; data stays null when absent rather than becoming empty.
 */
package com.alrebex.sc.money.bean

/**
 * 收益明细分页
 */
class EarningsListBean {
    var currentPage: Int? = null
    var pageSize: Int? = null
    var total: Int? = null
    var data: List<EarningsItemBean>? = null
}
