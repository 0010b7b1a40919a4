/*
 * Mutable holder whose fields stay null when the server omits them.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 智能推荐的偏好或距离选项
 */
class ChargeEnumBean {
    var type: Int? = null
    var name: String? = null
    // 1 偏好，2 距离
    var item: Int? = null
    // 1 默认选中
    var def: Int? = null
}
