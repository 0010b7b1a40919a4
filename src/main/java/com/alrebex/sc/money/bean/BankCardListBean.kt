/*
 * Bound cards. list stays null until it is set.
 */
package com.alrebex.sc.money.bean

/**
 * 已绑定的银行卡
 */
class BankCardListBean {
    var list: List<BankCardBean>? = null
}
