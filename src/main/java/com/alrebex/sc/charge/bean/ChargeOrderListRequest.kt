package com.alrebex.sc.charge.bean

/**
 * 充电订单分页查询的请求体
 */
class ChargeOrderListRequest(
    var currentPage: Int,
    var pageSize: Int,
    var operatorList: List<String?>?,
    var startMonth: String?,
    var endMonth: String?,
    var type: Int
)
