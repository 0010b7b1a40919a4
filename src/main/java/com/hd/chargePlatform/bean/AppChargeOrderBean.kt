package com.hd.chargePlatform.bean

/**
 * 正在充电的订单（api/chargeData/getOrderChargingByUnionId），与充电模块同一接口同一结构
 */
typealias AppChargeOrderBean = com.alrebex.sc.charge.bean.ChargeOrderIdBean
