/*
 * records may be null; total, size, current and pages default to 0, 0, 1 and 0.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 评论或指南分页
 */
class CommentOrGuideBean {
    var records: List<CommentOrGuideItemBean>? = null
    var total: Int = 0
    var size: Int = 0
    var current: Int = 1
    var pages: Int = 0
}
