/*
 * Paged service messages. Unset fields keep currentPage at 1 and totalPage at 0.
 */
package com.alrebex.sc.message.bean

/**
 * 服务消息分页（api/serviceNotice/queryPage）
 */
class ServiceMessageBean {
    var currentPage: Int = 1
    var totalPage: Int = 0
    var total: Int = 0
    var list: List<ServiceMessageItemBean>? = null
}
