/*
 * Brand row for the grouped brand list; its strings start empty rather than null.
 */
package com.alrebex.sc.car.bean

/**
 * 车辆品牌
 */
class CarBrandInfoBean {
    var uuid: String = ""
    var name: String = ""
    var logoImg: String? = null
    // 品牌所在字母分组，列表按它分组显示
    var firstLetterOfName: String = ""
}
