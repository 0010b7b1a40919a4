/*
 * Holds one page of charge orders; currentPage starts at 1 and totalPage at 0 until they are set.
 */
package com.alrebex.sc.charge.bean

/**
 * 充电订单分页
 */
class ChargeOrderBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var data: List<ChargeOrderItemBean>? = null
}
