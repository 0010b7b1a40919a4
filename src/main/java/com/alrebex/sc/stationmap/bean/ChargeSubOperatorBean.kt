/*
 * isSelect is a public Java field and select mirrors it, so both names share one value. pinYin
 * never starts null.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 运营商品牌，品牌筛选用；letter 为空的是分组标题行
 */
class ChargeSubOperatorBean {
    var operatorId: String? = null
    var operatorShortName: String? = null
    var letter: String? = null
    var pinYin: String = ""
    @JvmField
    var isSelect: Boolean? = null

    /**
     * 与 isSelect 同一个选中状态
     */
    var select: Boolean?
        get() = isSelect
        set(value) {
            isSelect = value
        }
}
