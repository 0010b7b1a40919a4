package com.alrebex.sc.money.bean

/**
 * 提现记录分页查询的请求体
 */
class RecordListRequest(
    var pageSize: Int,
    var currentPage: Int,
    var statusList: List<Int>?
)
