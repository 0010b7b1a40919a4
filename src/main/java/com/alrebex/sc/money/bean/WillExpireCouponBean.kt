/*
 * A single nullable Boolean, so callers must treat null separately from false.
 */
package com.alrebex.sc.money.bean

/**
 * 是否存在即将过期的收益券
 */
class WillExpireCouponBean {
    var exsit: Boolean? = null
}
