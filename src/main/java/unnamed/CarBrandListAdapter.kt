/*
 * Binds car brand rows (name, logo and divider) into a list whose sticky section headers are keyed
 * by each brand's first letter. Header ids, header binding and divider decisions all read the same
 * mDatas list, indexed by adapter position.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarBrandInfoBean
import com.alrebex.sc.ui.view.stickyheaderlist.StickyHeaderAdapter

class CarBrandListAdapter(context: Context?, layoutId: Int) : CommonAdapter<CarBrandInfoBean>(context, layoutId), StickyHeaderAdapter<ViewHolder> {

    override fun convert(holder: ViewHolder, bean: CarBrandInfoBean?, position: Int) {
        bean?.run {
            holder.run {
                setText(R.id.car_brand_info_name, name)
                cn.alrebex.it.common.imageloader.ImageLoader.loadImage(this@CarBrandListAdapter.mContext, getView(R.id.car_brand_info_icon) as ImageView, logoImg, R.drawable.sc_car_default_car_logo)
                // The divider shows only between two rows of the same letter. For letters A, A, B,
                // row 0 shows it, row 1 hides it because the next row is B, and row 2 hides it as
                // the last row.
                setVisible(R.id.car_brand_info_line, position < itemCount - 1 && getHeaderId(position) == getHeaderId(position + 1))
            }
        }
    }

    /**
     * Rows with equal first letters return equal ids, which groups them under one sticky header.
     */
    override fun getHeaderId(childAdapterPosition: Int): String {
        return mDatas[childAdapterPosition].firstLetterOfName
    }

    override fun getHeaderViewType(headerPosition: Int): Int {
        // Every header returns view type 0, so all headers share one layout.
        return 0
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.sc_car_list_item_header, parent, false))
    }

    /**
     * headerPosition is used directly as an index into mDatas, so the header shows that row's
     * first letter.
     */
    override fun onBindHeaderViewHolder(viewHolder: ViewHolder, headerPosition: Int) {
        viewHolder.setText(R.id.header_text, mDatas[headerPosition].firstLetterOfName)
    }
}
