/*
 * Defines the parts of a two-pane linked list. One binder styles the left pane's group titles,
 * another styles the right pane's headers, items and group footers, and the holder types are what
 * the adapters create. The holders differ only by type, which LinkageSecondaryAdapter uses to
 * choose the binder method for each row.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.view.linkage.bean.BaseGroupedItem

/**
 * 联动列表左侧（分组名）一行的样式和绑定。
 */
interface PrimaryLinkageBinder {
    fun setContext(context: Context)

    fun getLayoutRes(): Int

    /** The title view in the row. */
    fun getTitleId(): Int

    /** The clickable part of the row; the row itself when the layout has no such view. */
    fun getContainerId(): Int

    /**
     * isSelected tells the binder whether this title row is the selected one, so it can be styled
     * differently.
     */
    fun bindPrimary(primaryViewHolder: PrimaryViewHolder, isSelected: Boolean, title: String?)

    fun bindPrimaryView(primaryViewHolder: PrimaryViewHolder, view: View?, title: String?)
}

/**
 * 联动列表右侧：分组标题、组内内容和每组末尾的尾部行的样式和绑定。
 */
interface SecondaryLinkageBinder<T : BaseGroupedItem.ItemInfo> {
    fun setContext(context: Context)

    fun getItemLayoutRes(): Int

    fun getHeaderLayoutRes(): Int

    fun getHeaderId(): Int

    fun bindItem(itemViewHolder: ItemViewHolder, item: BaseGroupedItem<T>)

    fun getHeaderCount(): Int

    fun bindHeader(groupViewHolder: GroupViewHolder, groupedItem: BaseGroupedItem<T>)

    fun bindFooter(childViewHolder: ChildViewHolder, groupedItem: BaseGroupedItem<T>)

    fun getFooterCount(): Int

    /** Items of one group share a row up to this many; a group's only item takes the whole row. */
    fun getColumnCount(): Int
}

/**
 * Open so that the primary, group and item holders share one findViewById that searches the row's
 * own view.
 */
open class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Returns null when the row's layout has no view with that id.
     */
    fun findViewById(id: Int): View? = itemView.findViewById(id)
}

class PrimaryViewHolder(itemView: View) : ChildViewHolder(itemView)

class GroupViewHolder(itemView: View) : ChildViewHolder(itemView)

class ItemViewHolder(itemView: View) : ChildViewHolder(itemView)
