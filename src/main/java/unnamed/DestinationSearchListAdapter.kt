/*
 * Binds each map POI into the search list's single layout, with the same icon on every row. The
 * current position given to the constructor decides whether a distance is shown.
 */
package unnamed

import android.content.Context
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.utils.DistanceUtil
import com.alrebex.sc.stationsearch.R

/**
 * 目的地列表：名称、地址，知道当前位置时显示到目的地的距离（公里）。
 */
class DestinationSearchListAdapter(context: Context, private val lat: Double?, private val lng: Double?) :
    CommonAdapter<PoiInfo>(context, R.layout.sc_station_search_list_item) {

    override fun convert(holder: ViewHolder?, t: PoiInfo?, position: Int) {
        if (holder == null || t == null) {
            return
        }
        holder.setImageDrawable(R.id.iv_search_icon, mContext.getDrawable(R.drawable.sc_station_search_icon_destination))
        holder.setText(R.id.tv_search_name, t.name ?: "")
        holder.setText(R.id.tv_search_address, t.address ?: "")
        // -1.0 in either coordinate counts as no known position, as does a missing coordinate or
        // POI location. In those cases the distance view is hidden.
        val known = lat != null && lng != null && lat != -1.0 && lng != -1.0 && t.location != null
        holder.setVisible(R.id.tv_search_distance, known)
        if (known) {
            // The SDK's distance is in metres, so 2350 m becomes 2.35 km before formatting.
            val km = DistanceUtil.getDistance(LatLng(lat!!, lng!!), t.location).toFloat() / 1000
            holder.setText(R.id.tv_search_distance, mContext.getString(R.string.sc_station_search_distance, MoneyFormatter.format(km).toString()))
        }
    }
}
