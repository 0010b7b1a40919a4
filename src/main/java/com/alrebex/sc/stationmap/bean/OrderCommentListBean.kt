/*
 * Same paging shape as CommentOrGuideBean: records is nullable and the counters default to 0, 0, 1
 * and 0.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 订单评价分页（api/orderComment/commitList）
 */
class OrderCommentListBean {
    var records: List<OrderCommentItemBean>? = null
    var total: Int = 0
    var size: Int = 0
    var current: Int = 1
    var pages: Int = 0
}
