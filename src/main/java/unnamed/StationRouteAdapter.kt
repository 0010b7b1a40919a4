/*
 * Binds Baidu map PoiInfo results to route list rows, showing each point's name and address.
 */
package unnamed

import android.content.Context
import com.baidu.mapapi.search.core.PoiInfo
import com.alrebex.sc.stationmap.R

class StationRouteAdapter(context: Context) :
    CommonAdapter<PoiInfo>(context,
        R.layout.sc_station_map_list_item_station_route
    ) {
    protected override fun convert(holder: ViewHolder, info: PoiInfo?, i: Int) {
        // A null PoiInfo skips binding entirely.
        if (info != null) {
            holder.setText(R.id.tv_route_name, info.name)
            holder.setText(R.id.tv_route_addr, info.address)
        }
    }
}
