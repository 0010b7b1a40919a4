/*
 * Opens the car and parking-fee pages. Each method builds a route from ServiceLocator's router
 * using the matching path from the route keys, adds any extras, and navigates. Most methods pass a
 * LoginNavigationCallback built from the same context. The overloads that take an Activity and a
 * requestCode open the page for a result.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.alrebex.sc.car.bean.CarInfoBean

object CarRouter  {
    /**
     * 跳转车辆列表页面
     */
    fun startCar(context : Context){
        ServiceLocator.router()
            .build(PATH_CAR_LIST)
            .navigation(context,LoginNavigationCallback(context))
    }

    /**
     * 跳转新增车牌页面
     */
    fun startUpdateCar(context : Activity,requestCode: Int){
        // Opens the update page for a result under requestCode, with no extras. The same path is
        // opened with PARAM_MODEL_INFO by the overload below, and with PARAM_CAR_INFO by
        // startEditCar.
        ServiceLocator.router()
            .build(PATH_UPDATE_CAR)
            .navigation(context,requestCode,LoginNavigationCallback(context))
    }

    /**
     * 携带车型信息跳转车牌录入页
     */
    fun startUpdateCar(context : Context,bean : CarBrandModelInfoBean){
        ServiceLocator.router()
            .build(PATH_UPDATE_CAR)
            .withParcelable(PARAM_MODEL_INFO,bean)
            .navigation(context,LoginNavigationCallback(context))
    }

    /**
     * 修改车辆信息
     */
    fun startEditCar(context: Activity, carInfoBean: CarInfoBean, requestCode: Int){
        ServiceLocator.router()
            .build(PATH_UPDATE_CAR)
            .withParcelable(PARAM_CAR_INFO,carInfoBean)
            .navigation(context,requestCode,LoginNavigationCallback(context))
    }

    /**
     * 跳转到品牌列表
     */
    fun startBrandList(context: Context){
        ServiceLocator.router()
            .build(PATH_CAR_BRAND_LIST)
            .navigation(context,LoginNavigationCallback(context))

    }

    /**
     * 跳转到车系列表
     */
    fun startSeriesList(context: Context,brandUuid : String, brandName : String){
        // Both strings are sent as extras under PARAM_BRAND_UUID and PARAM_BRAND_NAME.
        // startModelList also takes the brand name and sends it under the same PARAM_BRAND_NAME
        // key.
        ServiceLocator.router()
            .build(PATH_CAR_SERIES_LIST)
            .withString(PARAM_BRAND_UUID,brandUuid)
            .withString(PARAM_BRAND_NAME,brandName)
            .navigation(context,LoginNavigationCallback(context))
    }

    /**
     *  跳转到车型列表页面
     */
    fun startModelList(context: Context, seriesUuid : String, seriesName : String, brandName : String){
        ServiceLocator.router()
            .build(PATH_CAR_MODEL_LIST)
            .withString(PARAM_SERIES_UUID,seriesUuid)
            .withString(PARAM_SERIES_NAME,seriesName)
            .withString(PARAM_BRAND_NAME,brandName)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 跳转到申请减免停车费页面
     * @param  name 站点名称
     * @param  orderId 充电订单Id
     */
    fun startParkFee(context: Context, name: String, orderId: String){
        ServiceLocator.router()
            .build(PATH_PARK_FEE)
            .withString(PARAM_STATION_NAME,name)
            .withString(PARAM_CHARGE_ORDER_ID,orderId)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 跳转到申请减免停车费成功页面
     * @param phone 站点电话
     */
    fun startApplyParkFeeSuccess(context: Context,phone: String){
        // Unlike the other methods here, this navigation passes no LoginNavigationCallback.
        ServiceLocator.router()
            .build(PATH_APPLY_PARK_FEE_SUCCESS)
            .withString(PARAM_STATION_PHONE,phone)
            .navigation(context)
    }

    /**
     * 跳转到申请停车费页面
     */
    fun startSelectCarNum(context: Activity,requestCode: Int){
        // Uses the same PATH_PARK_FEE route as startParkFee, but without the station name and
        // order id extras, and opens it for a result under requestCode.
        ServiceLocator.router()
            .build(PATH_PARK_FEE)
            .navigation(context,requestCode, LoginNavigationCallback(context))
    }
}
