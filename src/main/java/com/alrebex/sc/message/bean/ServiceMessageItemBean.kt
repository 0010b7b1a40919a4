/*
 * One service message with type, title, content, read flag, and creation time as a Long.
 */
package com.alrebex.sc.message.bean

/**
 * 一条服务消息
 */
class ServiceMessageItemBean {
    var type: Int? = null
    var title: String? = null
    var content: String? = null
    // 1 已读
    var readFlag: Int? = null
    var createTime: Long? = null
}
