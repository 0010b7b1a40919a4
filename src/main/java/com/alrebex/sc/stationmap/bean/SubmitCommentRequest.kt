package com.alrebex.sc.stationmap.bean

/**
 * 提交评价的请求体（type 0）
 */
class SubmitCommentRequest(
    var type: Int,
    var stationUuid: String?,
    var content: String?,
    var score: String?,
    var imageUrlList: List<String>?,
    var tagList: List<Int>?
)
