/*
 * Binds each sub-operator to a search-result row showing only its short operator name; a null item
 * leaves the row as it was.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean

class FilterSearchAdapter(context: Context) : CommonAdapter<ChargeSubOperatorBean>(context, R.layout.sc_filter_choose_near_recycle_item_brand_search) {

    override fun convert(holder: ViewHolder?, itemBean: ChargeSubOperatorBean?, position: Int) {
        if (itemBean != null) {
            holder?.setText(R.id.tv_filter_search_name, itemBean.operatorShortName)
        }
    }
}
