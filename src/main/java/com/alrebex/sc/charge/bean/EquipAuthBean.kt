/*
 * Holds the result of authorising a device: its sequence, success state and failure code.
 */
package com.alrebex.sc.charge.bean

/**
 * 设备鉴权结果
 */
class EquipAuthBean {
    var equipAuthSeq: String? = null
    // 0 成功
    var succStat: Int? = null
    var failReason: Int? = null
}
