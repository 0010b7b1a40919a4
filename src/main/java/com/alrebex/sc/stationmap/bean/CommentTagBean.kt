/*
 * Pairs a nullable Int tag with a nullable String value.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 评价标签
 */
class CommentTagBean {
    var tag: Int? = null
    var value: String? = null
}
