/*
 * Holds only the nullable link URL of the invite activity.
 */
package com.hd.chargePlatform.bean

/**
 * 邀请活动
 */
class InviteActivityBean {
    var linkUrl: String? = null
}
