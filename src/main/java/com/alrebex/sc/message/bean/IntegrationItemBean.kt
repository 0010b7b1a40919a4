/*
 * One points change. point is a Float and createTime is a Long.
 */
package com.alrebex.sc.message.bean

/**
 * 积分明细
 */
class IntegrationItemBean {
    // 1 增加，2 扣减
    var type: Int? = null
    var typeDesc: String? = null
    var point: Float? = null
    var createTime: Long? = null
}
