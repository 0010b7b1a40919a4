package com.alrebex.sc.ui.view.stickyheaderlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Supplies the header data for sticky headers over a RecyclerView.
 */
interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    /**
     * This method should return a unique identifier for the header at the specified position.
     *
     * A sticky header will be rendered for any item that returns a value != [.NO_HEADER].
     *
     * @param childAdapterPosition Adapter position to query
     * @return Unique identifier of the header or [.NO_HEADER] to indicate no header.
     */
    fun getHeaderId(childAdapterPosition: Int): String

    fun getHeaderViewType(childAdapterPosition: Int): Int

    fun onCreateHeaderViewHolder(parent: ViewGroup): T

    fun onBindHeaderViewHolder(holder: T, childAdapterPosition: Int)

    companion object {
        // An empty string means the item has no header, so a real header must never use an empty
        // id.
        const val NO_HEADER = ""
        const val VIEW_TYPE_DEFAULT = -1
    }
}
