package com.alrebex.sc.message.bean

/**
 * 优惠中心在售的电卡，以 JSON 交给购买页，与钱包模块的电卡同一结构
 */
typealias ChargeCardBean = com.alrebex.sc.money.bean.ElectricityCardItemBean
