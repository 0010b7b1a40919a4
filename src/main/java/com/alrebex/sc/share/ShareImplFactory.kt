package com.alrebex.sc.share

import android.app.Activity
import unnamed.QQUserShare
import unnamed.QQZoneShare
import unnamed.ShareHandler
import unnamed.WXShareSession
import unnamed.WXTimelineShare

/**
 * 按分享目标建分享实现：1 微信好友，2 朋友圈，4 QQ 空间，5 QQ 好友。
 * 3（微信收藏）没有实现类，返回 null。
 */
object ShareImplFactory {
    @JvmStatic
    fun createShareImpl(activity: Activity, type: Int): ShareHandler? = when (type) {
        1 -> WXShareSession(activity)
        2 -> WXTimelineShare(activity)
        4 -> QQZoneShare(activity)
        5 -> QQUserShare(activity)
        else -> null
    }
}
