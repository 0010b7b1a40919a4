/*
 * One page of coupon entries, kept in rows as a mutable list.
 */
package com.alrebex.sc.money.bean

/**
 * 收益券分页
 */
class EarningsListBeanV2 {
    var currentPage: Int? = null
    var pageSize: Int? = null
    var total: Int? = null
    var rows: MutableList<EarningsItemBeanV2>? = null
}
