/*
 * Carries the nullable unread service notice count.
 */
package com.hd.chargePlatform.bean

/**
 * 未读服务消息数
 */
class RedPointBean {
    var serviceNoticeCount: Int? = null
}
