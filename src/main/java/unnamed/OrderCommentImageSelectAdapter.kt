/*
 * Binds image addresses to cells, where an empty string marks the add-photo slot and any other
 * string is loaded as an image with a visible delete button. Delete taps reach the listener by
 * position, and removePlaceholder drops a trailing empty slot.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.charge.R

class OrderCommentImageSelectAdapter(context: Context) :

    CommonAdapter<String>(context, R.layout.sc_charge_list_item_comment_edit) {

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }

    var listener: OnDeleteListener? = null

    /**
     * 去掉末尾的“添加图片”占位（空地址）
     */
    fun removePlaceholder() {
        // Only the last entry is checked, so an empty address elsewhere stays; the isNotEmpty test
        // keeps last() from throwing on an empty list.
        if (mDatas.isNotEmpty() && mDatas.last().isEmpty()) {
            removeItem(mDatas.size - 1)
        }
    }

    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        // For a non-null address the delete click is bound again with this call's position; a null
        // address leaves the cell as it was.
        if (t != null) {
            val view = holder?.getView(R.id.iv_error_correction_photo) as ImageView?
            if (t.isEmpty()) {
                // Empty entry is the "add photo" slot
                view?.visibility = View.INVISIBLE
                holder?.setVisible(R.id.tv_error_correction_add_photo, true)
                holder?.setVisible(R.id.tv_error_correction__delete, false)
            } else {
                view?.visibility = View.VISIBLE
                ImageLoader.loadImage(mContext, view, t)
                holder?.setVisible(R.id.tv_error_correction_add_photo, false)
                holder?.setVisible(R.id.tv_error_correction__delete, true)
            }

            (holder?.getView(R.id.tv_error_correction__delete) as FrameLayout?)?.setOnClickListener { listener?.onDelete(position) }
        }
    }
}
