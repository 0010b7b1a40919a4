/*
 * Opens the station search screens through ARouter by path, passing coordinates, typed text and
 * source codes as named extras. Each call uses greenChannel, which skips ARouter interceptors, and
 * navigates from the given context.
 */
package unnamed

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter

object StationSearchRouter {

    /**
     * 启动站点搜索
     *
     * @param locationLat 当前经纬度
     * @param desLat      终点 经纬度
     * @param from        终点来源
     */
    fun startStationSearch(context: Context, locationLat: Double, locationLng: Double,
                           desLat: Double, desLng: Double, from: Int) {
        // The extra keys are the contract with the screen registered at this path, so a renamed
        // key here reaches that screen as a missing value.
        ARouter.getInstance().build("/stationSearch/main")
            .withDouble("key_lat", locationLat)
            .withDouble("key_lng", locationLng)
            .withDouble("key_des_lat", desLat)
            .withDouble("key_des_lng", desLng)
            .withInt("key_des_from", from)
            .greenChannel()
            .navigation(context)
    }

    fun startStationSearchList(context: Context, lat: Double, lng: Double,
                               input: String, matchType: Int) {
        // Shares key_lat and key_lng with the other two routes, while the text input and match
        // type use param_ keys rather than key_ ones.
        ARouter.getInstance().build("/stationSearch/list")
            .withDouble("key_lat", lat)
            .withDouble("key_lng", lng)
            .withString("param_input_text", input)
            .withInt("param_match_type", matchType)
            .greenChannel()
            .navigation(context)
    }

    fun startDestinationSearchList(context: Context, input: String,
                                   lat: Double, lng: Double, city: String, from: Int) {
        // Reuses key_des_from from the main search route for the source, and adds the city as a
        // string extra.
        ARouter.getInstance().build("/stationSearch/destination_list")
            .withDouble("key_lat", lat)
            .withDouble("key_lng", lng)
            .withString("param_input_text", input)
            .withString("param_search_city", city)
            .withInt("key_des_from", from)
            .greenChannel()
            .navigation(context)
    }
}
