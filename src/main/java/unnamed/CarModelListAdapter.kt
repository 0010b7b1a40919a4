/*
 * Binds car model names into card-styled rows. It tells the card base class which row is first or
 * last so the base class can apply edge margins, and it supplies a 6 dp horizontal margin.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarBrandModelInfoBean

class CarModelListAdapter(context: Context?) : ScCardAdapter<CarBrandModelInfoBean>(context, R.layout.sc_car_list_item_model) {
    override fun convert(holder: ViewHolder, carBrandModelInfoBean: CarBrandModelInfoBean?, position: Int) {
        holder.run {
            // The first and last flags compare position with itemCount, so a single-item list
            // passes true for both.
            applyCardMargin(holder.getConvertView(), position == 0, position == itemCount - 1)
            // A null bean or a null model name shows an empty string.
            setText(R.id.car_model_name, carBrandModelInfoBean?.modelName
                    ?: "")
        }
    }

    override fun getMarginHorizontal(): Int {
        // 6 dp is converted to pixels for the current screen density.
        return DensityUtils.dp2px(mContext, 6f)
    }
}
