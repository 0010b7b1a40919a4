package unnamed

/** 单价文字（元/度），四位小数 */
val Float.formatPrice: String
    get() = MoneyFormatter.formatPrice(this)

/** 距离文字（公里），两位小数 */
val Float.formatDistance: String
    get() = MoneyFormatter.format(this)
