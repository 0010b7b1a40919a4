/*
 * The constructor parameters style and item seed the mutable type and earningsItemBean fields, so
 * both can change after construction.
 */
package com.alrebex.sc.money.bean

/**
 * 提现详情页的一行：10 普通行（desc / value），11 关联收益标题，12 关联收益条目
 */
class WithdrawRecordDetailItemBean(
    style: Int = 10,
    item: EarningsItemBean? = null,
    var desc: String? = null,
    var value: String? = null,
    var status: Int? = null
) {
    var type: Int = style
    var earningsItemBean: EarningsItemBean? = item
}
