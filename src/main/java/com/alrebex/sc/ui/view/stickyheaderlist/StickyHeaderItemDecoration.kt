/*
 * Draws group headers over a RecyclerView list, reserving a gap above the first item of each group
 * and keeping the current group's header pinned at the top while the list scrolls. Headers come
 * from a StickyHeaderAdapter and are grouped by header id strings, where an empty id means the
 * item has no header. getItemOffsets opens the gap, onDrawOver paints each distinct header once
 * per frame, and getHeaderTop decides where the topmost header sits. Header view holders are
 * created, measured and laid out once per header view type, then reused from headerCache.
 */
package com.alrebex.sc.ui.view.stickyheaderlist

import android.graphics.Canvas
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class StickyHeaderItemDecoration(adapter: StickyHeaderAdapter<RecyclerView.ViewHolder>?): RecyclerView.ItemDecoration() {
    /**
     * One holder per header view type, never cleared, so a header's height is fixed by its first
     * measurement and all positions of that type share one holder.
     */
    private var headerCache = SparseArray<RecyclerView.ViewHolder>()

    private var adapter: StickyHeaderAdapter<RecyclerView.ViewHolder>? = adapter

    /**
     * 增加 ItemOffset
     * 用来增加一块高度，将原有的内容下移
     *
     * @param outRect
     * @param view
     * @param parent
     * @param state
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemAdapterPosition = parent.getChildAdapterPosition(view)
        val offset: Int
        // Only an item that starts a group and has a non-empty id gets a gap; e.g. ids "A","A","B"
        // give gaps at positions 0 and 2 only.
        if (itemAdapterPosition != RecyclerView.NO_POSITION
                && hasHeader(itemAdapterPosition) && shouldShowHeader(itemAdapterPosition)) {
            // If no holder can be created the height falls back to 0, so no gap is reserved.
            offset = getHeader(parent, itemAdapterPosition)?.itemView?.height ?: 0
        } else {
            offset = 0
        }
        outRect.set(0, offset, 0, 0)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val count = parent.childCount
        // Starts equal to the no-header id, so the first child with a header always draws; later
        // children with the same id are skipped, so each header is drawn once, above its topmost
        // visible child.
        var preHeaderId = ""
        for (index in 0 until count) {
            val child = parent.getChildAt(index)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (adapterPosition == RecyclerView.NO_POSITION || !hasHeader(adapterPosition)) {
                continue
            }
            val headerId = adapter?.getHeaderId(adapterPosition) ?: ""
            if (headerId != preHeaderId) {
                val header = getHeader(parent, adapterPosition)
                header?.also {
                    // The shared cached holder is rebound for this position right before drawing,
                    // since other positions of the same type reuse it.
                    adapter?.onBindHeaderViewHolder(it, adapterPosition)
                }

                val headerView = header?.itemView
                if (headerView != null) {
                    // save and restore keep this header's translation from shifting later draws.
                    canvas.save()
                    val left = child.left
                    val top = getHeaderTop(parent, child, headerView, adapterPosition, index)
                    canvas.translate(left.toFloat(), top.toFloat())
                    headerView.translationY = left.toFloat()
                    headerView.translationY = top.toFloat()
                    headerView.draw(canvas)
                    canvas.restore()
                    // Updated only after a header is actually drawn.
                    preHeaderId = headerId
                }
            }
        }
    }

    /**
     * True for position 0 and wherever the id differs from the previous position's id; with a null
     * adapter both ids are null, so only position 0 returns true.
     */
    private fun shouldShowHeader(itemAdapterPosition: Int): Boolean {
        if (itemAdapterPosition == 0) {
            return true
        }
        val prevHeaderId: String? = adapter?.getHeaderId(itemAdapterPosition)
        val previousHeaderId = adapter?.getHeaderId(itemAdapterPosition - 1)
        return prevHeaderId != previousHeaderId
    }

    /**
     * A null adapter yields a null id, which is not empty and so counts as having a header.
     */
    private fun hasHeader(adapterPosition: Int): Boolean {
        var headerId = adapter?.getHeaderId(adapterPosition)
        return headerId != ""
    }

    private fun getHeader(parent: RecyclerView, adapterPosition: Int): RecyclerView.ViewHolder? {
        // With no adapter the key falls back to -1.
        val key = adapter?.getHeaderViewType(adapterPosition) ?: -1
        var holder = headerCache.get(key)
        if (holder == null) {
            holder = adapter?.onCreateHeaderViewHolder(parent)

            if (holder != null) {
                val headerView = holder.itemView

                // Width is the parent's exact width, reduced by horizontal padding through
                // getChildMeasureSpec; height is unspecified so the header can size to its own
                // content.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.measuredWidth, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.measuredHeight, View.MeasureSpec.UNSPECIFIED)
                val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight,
                            headerView.layoutParams.width)
                val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom,
                            headerView.layoutParams.height)
                headerView.measure(childWidthSpec, childHeightSpec)
                // Laid out at the origin; onDrawOver places it by translating the canvas.
                headerView.layout(0, 0, headerView.measuredWidth, headerView.measuredHeight)

                // Cached only on success, so a failed creation is retried on the next call.
                headerCache.put(key, holder)
            }
        }
        return holder
    }

    /**
     * 获取普通的y轴
     * 同时可以计算出推挤的位置
     *
     * @param parent
     * @param child
     * @param header
     * @param adapterPos
     * @param layoutPos
     * @return
     */
    private fun getHeaderTop(parent: RecyclerView?, child: View, header: View, adapterPos: Int, layoutPos: Int): Int {
        val headerHeight = header.height
        // Default position is just above the child, e.g. child.y 300 and header height 50 give
        // 250; a negative result is clamped to 0 at the end, which pins the header at the top.
        var top = (child.y - headerHeight).toInt()

        // Only the header of the topmost visible child can be pushed by the next group.
        if (parent != null && layoutPos == 0) {
            var count = parent.childCount
            var currentId = adapter?.getHeaderId(adapterPos) ?: ""
            // Scans later children for the first one whose id differs from the top child's.
            for (i in 1 until count) {
                var childAt = parent.getChildAt(i)
                val adapterPosition = parent.getChildAdapterPosition(childAt)
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    continue
                }
                val headerId = adapter?.getHeaderId(adapterPosition) ?: ""
                if (headerId != currentId) {
                    val next = parent.getChildAt(i)
                    // dTop = next.y - headerHeight - nextHeight; e.g. next.y 120 with both headers
                    // 50 gives 20, so the header stays pinned, while next.y 80 gives -20 and the
                    // header is drawn 20px above the top, sliding out as the next header arrives.
                    var dTop = next.y.toInt() - headerHeight
                    val nextHeight = getHeader(parent, adapterPosition)?.itemView?.height!!
                    dTop -= nextHeight
                    if (dTop < 0) {
                        return dTop
                    } else {
                        // Only the first differing group matters; once it is far enough away the
                        // header stays pinned.
                        break
                    }
                }
            }
        }
        return max(0, top)
    }
}
