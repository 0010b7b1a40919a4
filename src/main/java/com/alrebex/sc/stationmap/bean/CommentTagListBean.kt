/*
 * Wraps one nullable tag list, so readers must handle null.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 评价标签（api/station/getCommentTag）
 */
class CommentTagListBean {
    var tagList: List<CommentTagBean>? = null
}
