/*
 * Shows picked images in a list where an empty string marks the add-image cell, which
 * removePlaceholder expects at the end. Filled cells load the image with rounded corners and show
 * a delete button, while the placeholder hides the photo and shows the add prompt instead. Delete
 * taps hand the bound position to listener.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.stationmap.R

class ImageSelectAdapter(context: Context) : CommonAdapter<String>(context, R.layout.sc_station_map_list_item_error_correction) {

    var listener: OnDeleteListener? = null

    /**
     * 去掉末尾的“添加图片”占位（空地址）
     */
    fun removePlaceholder() {
        // For example ["a.jpg", ""] loses index 1; an empty list, or one ending in a real address,
        // is left alone.
        if (mDatas.isNotEmpty() && mDatas.last().isEmpty()) {
            removeItem(mDatas.size - 1)
        }
    }

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }

    override fun convert(holder: ViewHolder?, s: String?, position: Int) {
        if (s != null) {
            val photo: ImageView? = holder?.getView(R.id.iv_error_correction_photo)
            if (s.isEmpty()) {
                // INVISIBLE rather than GONE keeps the photo's space, so the placeholder cell
                // keeps its size.
                photo?.visibility = View.INVISIBLE //占位
                holder?.setVisible(R.id.tv_error_correction_add_photo, true)
                holder?.setVisible(R.id.tv_error_correction__delete, false)
            } else {
                photo?.visibility = View.VISIBLE
                ImageLoader.loadCornerImage(mContext, photo, s, 6)
                holder?.setVisible(R.id.tv_error_correction_add_photo, false)
                holder?.setVisible(R.id.tv_error_correction__delete, true)
            }

            val delete: TextView? = holder?.getView(R.id.tv_error_correction__delete)
            delete?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener is read at click time, so one set after binding still receives
                    // taps; the position is the one this row was bound with.
                    listener?.onDelete(position)
                }
            })
        }
    }
}
