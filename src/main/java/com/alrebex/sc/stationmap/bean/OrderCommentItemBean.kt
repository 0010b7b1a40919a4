/*
 * All fields are nullable. score is an Int, createTime a Long, and images a mutable ArrayList of
 * strings.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 一条订单评价
 */
class OrderCommentItemBean {
    var uuid: String? = null
    var phone: String? = null
    var content: String? = null
    // 0 精选（置顶），其它非精选
    var isTopComments: Int? = null
    var score: Int? = null
    var createTime: Long? = null
    var images: ArrayList<String>? = null
    // 官方回复
    var officialComments: String? = null
    var likeUp: Int? = null
    var liked: Boolean? = null
}
