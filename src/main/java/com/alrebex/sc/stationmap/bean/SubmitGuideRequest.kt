package com.alrebex.sc.stationmap.bean

/**
 * 提交指南的请求体（type 1）
 */
class SubmitGuideRequest(
    var type: Int,
    var stationUuid: String?,
    var content: String?,
    var imageUrlList: List<String>?
)
