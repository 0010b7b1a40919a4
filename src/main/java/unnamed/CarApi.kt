/*
 * A lazily created singleton whose methods each build one HttpManager request from a path in the
 * car module's CarApi. That class is imported as CarPaths because its name clashes with this one.
 * Each method adds text parameters and enqueues the request with the caller's callback, so nothing
 * blocks. Results arrive only through ResponseCallback, typed as each method declares.
 */
package unnamed

import com.alrebex.sc.car.CarApi as CarPaths
import com.alrebex.sc.car.bean.CarBrandInfoListBean
import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.car.bean.CarSeriesBean
import com.alrebex.sc.http.HttpManager

/**
 * 车辆模块请求：路径取自 com.alrebex.sc.car.CarApi。
 */
class CarApi private constructor() {

    /**
     * 查询我的车辆列表
     */
    fun queryCarList(callBack: ResponseCallback<MutableList<CarInfoBean>>) {
        HttpManager.request(CarPaths.CAR_LIST)
                .enqueue(callBack)
    }

    /**
     * 删除车辆
     */
    fun deleteCar(uuid: String, isDefault: Int, callBack: ResponseCallback<String>) {
        HttpManager.request(CarPaths.DELETE_CAR)
                .addParam("uuid", uuid)
                .addParam("isDefault", isDefault.toString())
                .enqueue(callBack)
    }

    /**
     * 添加车辆；character 1 营运车辆，0 非营运车辆
     */
    fun addCar(modelUuid: String?, licensePlate: String, character: Int, callBack: ResponseCallback<String>) {
        HttpManager.request(CarPaths.ADD_CAR)
                .addParam("modelUuid", modelUuid)
                .addParam("licensePlate", licensePlate)
                .addParam("character", character.toString())
                .enqueue(callBack)
    }

    /**
     * 修改车辆（也用于设为默认车辆）
     */
    fun modifyCar(modelUuid: String?, licensePlate: String, uuid: String, isDefault: Int, character: Int,
                  callBack: ResponseCallback<String>) {
        // All five fields are sent on every change. Setting a car as default therefore means
        // passing its current model, plate and character unchanged along with isDefault.
        HttpManager.request(CarPaths.MODIFY_CAR)
                .addParam("modelUuid", modelUuid)
                .addParam("licensePlate", licensePlate)
                .addParam("uuid", uuid)
                .addParam("isDefault", isDefault.toString())
                .addParam("character", character.toString())
                .enqueue(callBack)
    }

    /**
     * 车辆品牌列表，按首字母分组
     */
    fun queryBrandList(callBack: ResponseCallback<List<CarBrandInfoListBean>>) {
        HttpManager.request(CarPaths.BRAND_LIST)
                .enqueue(callBack)
    }

    /**
     * 品牌下的车系列表
     */
    fun querySeriesList(uuid: String, callBack: ResponseCallback<List<CarSeriesBean>>) {
        HttpManager.request(CarPaths.SERIES_LIST)
                .addParam("uuid", uuid)
                .enqueue(callBack)
    }

    /**
     * 车系下的车型列表
     */
    fun queryModelList(seriesUuid: String, callBack: ResponseCallback<MutableList<CarBrandModelInfoBean>>) {
        HttpManager.request(CarPaths.BRAND_MODEL_LIST)
                .addParam("seriesUuid", seriesUuid)
                .enqueue(callBack)
    }

    /**
     * 为充电订单申请减免停车费
     */
    fun applyParkFee(chargeOrderId: String, carNum: String, callBack: ResponseCallback<ApplyParkFeeResult>) {
        HttpManager.request(CarPaths.APPLY_USER_FEE_PARK)
                .addParam("chargeOrderId", chargeOrderId)
                .addParam("carNum", carNum)
                .enqueue(callBack)
    }

    /**
     * 申请减免停车费的应答：电站电话用于成功页拨打。
     */
    class ApplyParkFeeResult {
        /**
         * Stays null when the reply carries no phone number.
         */
        var stationPhone: String? = null
    }

    companion object {
        @JvmStatic
        val instance: CarApi by lazy { CarApi() }
    }
}
