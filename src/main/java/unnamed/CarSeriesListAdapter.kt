/*
 * Binds car series items to card rows, showing each seriesName, or an empty string when the item
 * is null.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarSeriesBean

/**
 *  车型列表或车系列表适配器
 */
class CarSeriesListAdapter(context: Context?) : ScCardAdapter<CarSeriesBean>(context, R.layout.sc_car_list_item_model) {

    override fun convert(holder: ViewHolder, carBrandModelInfoBean: CarSeriesBean?, position: Int) {
        // A list with a single item passes true for both first and last.
        applyCardMargin(holder.itemView,position == 0,position == itemCount - 1)
        holder.setText(R.id.car_model_name, carBrandModelInfoBean?.seriesName ?:"")
    }

    override fun getMarginHorizontal(): Int {
        return DensityUtils.dp2px(mContext, 6f)
    }
}
