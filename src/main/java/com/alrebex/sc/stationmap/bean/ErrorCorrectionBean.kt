/*
 * Pairs the errType code with its errName; both may be null.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 纠错选项（api/correctionConfig/query），选中的 errType 随纠错提交
 */
class ErrorCorrectionBean {
    var errType: String? = null
    var errName: String? = null
}
