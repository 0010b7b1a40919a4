/*
 * Shows the user's cars as a multi-type list. A row with a non-empty uuid renders full car
 * details, while a row with an empty uuid renders an add-car layout. Taps on a car row's edit,
 * default and delete controls go to the externally set listener, which receives that row's bean.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarInfoBean

class CarListAdapter(context: Context?) : MultiItemTypeAdapter<CarInfoBean>(context) {
    /**
     * Optional; while it is null, taps on the edit, default and delete controls do nothing.
     */
    var listener: OnCarItemListener? = null

    init {
        addItemViewDelegate(VIEW_TYPE_ADD_CAR, CarInfoViewHolder())
        addItemViewDelegate(VIEW_TYPE_CAR_INFO, AddCarViewHolder())
    }

    private inner class CarInfoViewHolder : ItemViewDelegate<CarInfoBean> {
        override fun getItemViewLayoutId(): Int = R.layout.sc_car_list_item_car

        /**
         * Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0. A uuid of "ab"
         * gives 2 and matches, while a null item or uuid gives 0 and does not.
         */
        override fun isForViewType(item: CarInfoBean?, position: Int): Boolean = item?.uuid?.length ?: 0 > 0

        override fun convert(holder: ViewHolder, carInfoBean: CarInfoBean?, position: Int) {
            carInfoBean?.let { carInfoBean ->
                val onClickListener = View.OnClickListener {
                    when (it.id) {
                        R.id.car_info_edit -> listener?.onEdit(carInfoBean)
                        R.id.car_info_check_default -> listener?.onSetDefault(carInfoBean)
                        R.id.car_info_delete -> listener?.onDelete(carInfoBean)
                    }
                }
                holder.setOnClickListener(R.id.car_info_edit, onClickListener)
                holder.setOnClickListener(R.id.car_info_check_default, onClickListener)
                holder.setOnClickListener(R.id.car_info_delete, onClickListener)

                holder.itemView.run {
                    cn.alrebex.it.common.imageloader.ImageLoader.loadImage(context, holder.getView(R.id.car_info_logo) as ImageView, carInfoBean.image, R.drawable.sc_car_default_car_logo)
                    holder.setText(R.id.car_info_name, "${carInfoBean.brandName}  ${carInfoBean.seriesName}  ${carInfoBean.modelName}")
                    holder.setText(R.id.car_info_plate_no, context.getString(R.string.sc_car_list_item_licence, carInfoBean.licensePlate))
                    // A type of 1 selects the operation label, and any other value selects the
                    // non-operation label.
                    holder.setText(R.id.car_info_character, context.getString(R.string.sc_car_list_item_character, if (carInfoBean.type == 1) this@CarListAdapter.mContext.getString(R.string.sc_car_info_character_operation) else this@CarListAdapter.mContext.getString(R.string.sc_car_info_character_no_operation)))
                    // The checkbox is set on every bind, checked only when isDefault == 1, so a
                    // recycled row never keeps a previous car's state.
                    holder.setChecked(R.id.car_info_check_default, carInfoBean.isDefault == 1)
                }
            }
        }
    }

    private class AddCarViewHolder : ItemViewDelegate<CarInfoBean> {

        override fun getItemViewLayoutId(): Int = R.layout.sc_car_list_item_add_car

        /**
         * Parses as (length ?: -1) == 0, so only a non-null but empty uuid matches; a null uuid
         * yields -1.
         */
        override fun isForViewType(item: CarInfoBean?, position: Int): Boolean = item?.uuid?.length ?: -1 == 0

        /**
         * No item data is bound to the add-car layout.
         */
        override fun convert(holder: ViewHolder, bean: CarInfoBean?, position: Int) {

        }
    }

    companion object {
        const val VIEW_TYPE_ADD_CAR = 1000
        const val VIEW_TYPE_CAR_INFO = 1001
    }

    /**
     * Callback for the three per-car actions, each receiving the tapped row's bean.
     */
    interface OnCarItemListener {
        fun onEdit(carInfoBean: CarInfoBean?)
        fun onDelete(carInfoBean: CarInfoBean?)
        fun onSetDefault(carInfoBean: CarInfoBean?)
    }
}
