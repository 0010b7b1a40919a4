package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alrebex.sc.stationmap.StationMapConstants

/**
 * 站点地图模块的页面跳转：站点详情（"station_uuid"，详情页的注入器读它）、收藏列表、城市选择。
 */
object StationMapRouter {

    fun startStationDetail(context: Context, stationUuid: String) {
        ARouter.getInstance().build(PATH_STATION_DETAIL)
            .withString(StationMapConstants.KEY_STATION_UUID, stationUuid)
            .navigation(context)
    }

    /**
     * 带返回结果打开站点详情；extras 一并带上（可为空）。
     */
    fun startStationDetailForResult(activity: Activity, stationUuid: String, requestCode: Int, extras: Bundle?) {
        val postcard = ARouter.getInstance().build(PATH_STATION_DETAIL)
        if (extras != null) {
            postcard.with(extras)
        }
        postcard.withString(StationMapConstants.KEY_STATION_UUID, stationUuid)
            .navigation(activity, requestCode)
    }

    fun startCollectList(context: Context) {
        ARouter.getInstance().build(PATH_STATION_COLLECT_LIST).navigation(context)
    }

    fun getCityListPostcard(): Postcard = ARouter.getInstance().build(PATH_CITY_LIST)
}
