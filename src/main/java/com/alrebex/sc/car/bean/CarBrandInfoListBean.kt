/*
 * One letter group: the letter heading and the brands under it, both empty by default.
 */
package com.alrebex.sc.car.bean

/**
 * 按首字母分组的品牌列表
 */
class CarBrandInfoListBean {
    var letter: String = ""
    var vehicleBrandList: List<CarBrandInfoBean> = emptyList()
}
