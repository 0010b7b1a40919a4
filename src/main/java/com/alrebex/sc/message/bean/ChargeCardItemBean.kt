/*
 * One card in my list. balance arrives here as a String, while ChargeCardInfoBean holds it as a
 * Float.
 */
package com.alrebex.sc.message.bean

/**
 * 我的电卡列表条目
 */
class ChargeCardItemBean {
    var uuid: String? = null
    var balance: String? = null
    var faceValue: Float? = null
    // 1 服务费，2 电费，3 全部
    var usableRange: Int? = null
    var validityDate: String? = null
    var templateName: String? = null
    var usableRegion: String? = null
}
