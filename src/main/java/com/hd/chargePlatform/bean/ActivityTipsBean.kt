/*
 * Two nullable promotion texts for the recharge and invitation tips.
 */
package com.hd.chargePlatform.bean

/**
 * 我的页活动提示
 */
class ActivityTipsBean {
    var rechargeStr: String? = null
    var invitationStr: String? = null
}
