/*
 * Collects relative endpoint paths for the vehicle features, and all of them except the parking
 * one share the vehicle base path.
 */
package com.alrebex.sc.car

object CarApi {

    /**
     * The prefix is joined at compile time, for example CAR_LIST becomes
     * api/vehicle/queryUserVehicleList.
     */
    private const val BASE_URL = "api/vehicle/"
    /**
     * 查询我的车辆列表
     */
    const val CAR_LIST = BASE_URL + "queryUserVehicleList"

    /**
     * 删除车辆
     */
    const val DELETE_CAR = BASE_URL + "deleteUserVehicle"

    /**
     * 添加车辆
     */
    const val ADD_CAR = BASE_URL + "addUserVehicle"

    /**
     * 修改车辆
     */
    const val MODIFY_CAR = BASE_URL + "modifyUserVehicle"

    /**
     * 车辆品牌列表
     */
    const val BRAND_LIST = BASE_URL + "queryVehicleInfoList"

    /**
     * 车系列表
     */
    const val SERIES_LIST = BASE_URL + "queryVehicleSeriesByBrand"

    /**
     * 车辆型号列表
     */
    const val BRAND_MODEL_LIST = BASE_URL + "queryVehicleModelBySeries"


    /**
     * 申请开通积分车牌
     */
    const val APPLY_USER_FEE_PARK = "api/userFreeParking/sendParkingDiscount"

}
