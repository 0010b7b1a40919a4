/*
 * Shows plate number strings in a list, and binds null items as empty text.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.car.R

/**
 * 车牌号列表适配器
 */
class ParkFeeAdapter(context : Context) : CommonAdapter<String>(context,R.layout.sc_car_list_item_plate_number){
    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        holder?.setText(R.id.tv_plate_number,t ?: "")
    }
}
