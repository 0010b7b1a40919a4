/*
 * Offer centre payload: the top banners and the activity rows below them.
 */
package com.alrebex.sc.message.bean

/**
 * 优惠中心（api/preferential/preferentialCenter）
 */
class SpecialOfferNewBean {
    var banner: MutableList<BannerBean>? = null
    var activity: List<ActivityBean>? = null
}
