/*
 * Spacing for the items of a vertical list.
 */
package com.alrebex.sc.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表条目间距：左右各 horizontal 像素，条目之间（及首条之上）vertical 像素。
 */
class SpaceItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Every item gets the bottom gap and only position 0 a top gap, so gaps between items are
        // not doubled; an item with no adapter position (-1) gets no top gap.
        outRect.set(horizontal, if (position == 0) vertical else 0, horizontal, vertical)
    }
}
