/*
 * Lower priority sorts first in the offer centre adapter, and null counts as 0.
 */
package com.alrebex.sc.message.bean

/**
 * 优惠中心顶部横幅
 */
class BannerBean {
    var priority: Int? = null
    var imageUrl: String? = null
    var linkUrl: String? = null
}
