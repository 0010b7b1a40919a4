/*
 * One type serves both comments and guides. content carries html for guides, and every field stays
 * null when the server omits it.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 一条评论或指南
 */
class CommentOrGuideItemBean {
    var uuid: String? = null
    // 2 官方
    var commentType: Int? = null
    var avatarUrl: String? = null
    var phone: String? = null
    var guideDesc: String? = null
    // 指南正文（html）
    var content: String? = null
    var createTime: Long? = null
    var images: ArrayList<String>? = null
    // 浏览数
    var view: Int? = null
    var likeUp: Int? = null
    var liked: Boolean? = null
}
