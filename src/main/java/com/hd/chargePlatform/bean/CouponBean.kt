package com.hd.chargePlatform.bean

/**
 * 活动优惠券，与充电领好礼的优惠券同一结构
 */
typealias CouponBean = com.alrebex.sc.charge.bean.ChargeCouponItemBean
