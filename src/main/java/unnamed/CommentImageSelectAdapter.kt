/*
 * Binds a list of comment photo paths, where a non-empty string is loaded as an image with a
 * corner radius of 6 and an empty string shows the add-photo slot. Delete clicks are forwarded to
 * the listener with the row position. The adapter doesn't change its own data, so the owner has to
 * update the list and refresh it.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.stationmap.R

class CommentImageSelectAdapter constructor(context: Context) : CommonAdapter<String>(context, R.layout.sc_station_map_list_item_comment_edit) {

    var listener: OnDeleteListener? = null

    override fun convert(holder: ViewHolder?, item: String?, position: Int) {
        item?.apply {
            val imageView: ImageView? = holder?.getView(R.id.iv_error_correction_photo)
            // An empty path marks the "add photo" slot
            if (isEmpty()) {
                // INVISIBLE rather than GONE keeps the image's space, so the add slot keeps the
                // same size as a photo.
                imageView?.visibility = View.INVISIBLE
                holder?.setVisible(R.id.tv_error_correction_add_photo, true)
                holder?.setVisible(R.id.tv_error_correction__delete, false)
            } else {
                imageView?.visibility = View.VISIBLE
                ImageLoader.loadCornerImage(mContext, imageView, item, 6)

                holder?.setVisible(R.id.tv_error_correction_add_photo, false)
                holder?.setVisible(R.id.tv_error_correction__delete, true)
            }

            val deleteTv: TextView? = holder?.getView(R.id.tv_error_correction__delete)
            // The listener is set again on every bind, so a recycled row reports the position it
            // was last bound to.
            deleteTv?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    listener?.onDelete(position)
                }

            })
        }
    }

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }

}
