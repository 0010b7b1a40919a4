/*
 * Route paths in the car group, and the extra keys that CarRouter attaches when it opens each
 * page.
 */
package unnamed

/**
 * 车辆列表页面路由
 */
const val PATH_CAR_LIST = "/car/list"

const val PATH_UPDATE_CAR = "/car/update"

/**
 * Carries a CarInfoBean when an existing car is edited.
 */
const val PARAM_CAR_INFO = "param_car_info"

const val PARAM_MODEL_INFO = "param_model_info"

const val PATH_CAR_BRAND_LIST = "/car/brand_list"

const val PATH_CAR_SERIES_LIST = "/car/series_list"

const val PARAM_BRAND_UUID = "param_brand_uuid"

const val PATH_CAR_MODEL_LIST = "/car/model_list"

const val PARAM_SERIES_UUID = "param_series_uuid"

const val PARAM_SERIES_NAME = "param_series_name"

/**
 * Shared by the series and model routes, which both carry the brand name.
 */
const val PARAM_BRAND_NAME = "param_brand_name"

const val PATH_PARK_FEE = "/car/park_fee"

const val PARAM_STATION_NAME = "param_station_name"

const val PARAM_CHARGE_ORDER_ID = "param_charge_order_id"

const val PATH_APPLY_PARK_FEE_SUCCESS = "/car/apply_park_fee_success"

const val PARAM_STATION_PHONE = "param_station_phone"
