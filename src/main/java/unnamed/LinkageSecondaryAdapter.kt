/*
 * Shows a flat list in which a header entry starts each group and the entries after it are that
 * group's contents. Each row gets a header holder or an item holder by view type and is passed to
 * the binder's matching bind method. headerOf and isOnlyItemOfGroup work out group membership from
 * this order, so each group's items must follow directly after its header.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.view.linkage.bean.BaseGroupedItem

/**
 * 联动列表右侧：分组标题（isHeader）与组内内容按原顺序排列，binder 给出样式和绑定。
 */
class LinkageSecondaryAdapter<T : BaseGroupedItem.ItemInfo>(
    private val items: List<BaseGroupedItem<T>>,
    private val binder: SecondaryLinkageBinder<T>
) : RecyclerView.Adapter<ChildViewHolder>() {

    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            GroupViewHolder(inflater.inflate(binder.getHeaderLayoutRes(), parent, false))
        } else {
            ItemViewHolder(inflater.inflate(binder.getItemLayoutRes(), parent, false))
        }
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        // A ChildViewHolder of any other type would stay unbound, but onCreateViewHolder only
        // makes these two.
        when (holder) {
            is GroupViewHolder -> binder.bindHeader(holder, items[position])
            is ItemViewHolder -> binder.bindItem(holder, items[position])
        }
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): BaseGroupedItem<T> = items[position]

    /** The header at or before the position: the group the row belongs to. */
    fun headerOf(position: Int): Int {
        // For [H, A, H, B, C], position 4 walks back to 2. A position with no header at or before
        // it gives -1.
        for (i in position downTo 0) if (items[i].isHeader) return i
        return -1
    }

    /** The row is the only content row between two headers. */
    fun isOnlyItemOfGroup(position: Int): Boolean =
        (position == 0 || items[position - 1].isHeader) && (position == items.size - 1 || items[position + 1].isHeader)

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
