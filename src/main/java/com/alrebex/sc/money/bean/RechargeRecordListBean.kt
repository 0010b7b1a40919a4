/*
 * One page of balance entries; currentPage starts at 1 and totalPage at 0.
 */
package com.alrebex.sc.money.bean

/**
 * 余额明细分页
 */
class RechargeRecordListBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var list: List<RechargeRecordBean>? = null
}
