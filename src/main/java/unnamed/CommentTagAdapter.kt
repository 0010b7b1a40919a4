/*
 * Shows comment tags as toggleable chips and keeps the selection in tagArray, which maps a row
 * position to that row's tag value. A chip is drawn as selected when its stored value equals its
 * own tag. Each click flips that entry, redraws every row, and then notifies the listener.
 */
package unnamed

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CommentTagBean

class CommentTagAdapter constructor(context: Context) : CommonAdapter<CommentTagBean>(context, R.layout.sc_station_comment_list_item_tag) {

    /**
     * Maps position to selected tag value; positions that are absent are unselected.
     */
    val tagArray = SparseIntArray()
    var listener: OnSelectTagListener? = null

    override fun convert(holder: ViewHolder?, bean: CommentTagBean?, position: Int) {
        bean?.apply {
            val tagTV: TextView? = holder?.getView(R.id.tv_comment_tag)
            tagTV?.text = value ?: ""

            tagTV?.isSelected = tagArray.get(position) == tag

            holder?.setOnClickListener(R.id.tv_comment_tag, object : View.OnClickListener {

                // Toggles the tag selected at this position
                override fun onClick(v: View?) {
                    // A null tag is stored as 0.
                    val currentSelect = tag ?: 0
                    if (tag != null && tagArray.get(position) == currentSelect) {
                        tagArray.delete(position)
                    } else {
                        tagArray.put(position, currentSelect)
                    }
                    // Rebinds every row so that each chip's isSelected matches the updated array.
                    notifyDataSetChanged()
                    listener?.apply {
                        onSelectTag()
                    }
                }

            })
        }
    }

    interface OnSelectTagListener {
        fun onSelectTag()
    }

}
