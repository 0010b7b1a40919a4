package com.hd.chargePlatform.bean

/**
 * 打开应用时的活动优惠券，与充电领好礼同一结构
 */
typealias CouponAdBean = com.alrebex.sc.charge.bean.ChargeCouponBean
