/*
 * Paged card list. Unset fields keep currentPage at 1 and totalPage at 0.
 */
package com.alrebex.sc.message.bean

/**
 * 我的电卡分页
 */
class ChargeCardListBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var total: Int = 0
    var list: List<ChargeCardItemBean>? = null
}
