/*
 * Binds city search results to a single row layout, setting only each city's name; a null item
 * leaves the row unset.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CityListBean.CityBean

class CitySearchAdapter constructor(context: Context) : CommonAdapter<CityBean>(context, R.layout.sc_city_choose_near_recycle_item_city_search) {

    override fun convert(holder: ViewHolder?, itemBean: CityBean?, position: Int) {
        itemBean?.apply {
            holder?.setText(R.id.tv_city_search_name, name)
        }
    }

}
