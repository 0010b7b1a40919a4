package com.alrebex.sc.stationmap.bean

/**
 * 提交纠错的请求体
 */
class SubmitErrorCorrectionRequest(
    var type: Int,
    var stationUuid: String?,
    var errTypes: List<String>?,
    var content: String?,
    var imageUrlList: List<String>?
)
