/*
 * Paged points. Unset fields leave currentPage at 1 and totalPage at 0.
 */
package com.alrebex.sc.message.bean

/**
 * 积分明细分页
 */
class IntegrationListBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var total: Int = 0
    var list: List<IntegrationItemBean>? = null
}
