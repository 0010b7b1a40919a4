/*
 * Pairs a narrow group list with a grid of headers and items. init builds both adapters from one
 * flat item list and records which positions are headers. It then wires the two sides: tapping a
 * group scrolls the grid to its header, and scrolling the grid moves the group selection. Group i
 * always matches the i-th header position, which lets each side look the other up. Calling init
 * again replaces both adapters and the scroll listener.
 */
package com.alrebex.sc.stationmap.view.linkage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.view.linkage.bean.BaseGroupedItem
import unnamed.LinkageSecondaryAdapter
import unnamed.PrimaryLinkageBinder
import unnamed.PrimaryViewHolder
import unnamed.SecondaryLinkageBinder

/**
 * 二级联动列表：左侧是分组名，右侧是各组标题和内容。点左侧一组，右侧滚到该组标题；右侧滚动时，
 * 左侧选中最上面可见行所在的组。
 */
class LinkageRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val primaryList = RecyclerView(context)
    private val secondaryList = RecyclerView(context)
    private var secondaryAdapter: LinkageSecondaryAdapter<*>? = null
    private var primaryAdapter: PrimaryAdapter? = null

    init {
        orientation = HORIZONTAL
        // 96dp for the group list, for example 288 px at density 3; the grid takes the remaining
        // width by weight.
        val primaryWidth = (96 * resources.displayMetrics.density).toInt()
        addView(primaryList, LayoutParams(primaryWidth, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(secondaryList, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        primaryList.layoutManager = LinearLayoutManager(context)
    }

    fun <T : BaseGroupedItem.ItemInfo> init(
        items: List<BaseGroupedItem<T>>,
        primaryBinder: PrimaryLinkageBinder,
        secondaryBinder: SecondaryLinkageBinder<T>
    ) {
        primaryBinder.setContext(context)
        secondaryBinder.setContext(context)
        val secondary = LinkageSecondaryAdapter(items, secondaryBinder)
        // Adapter positions of the headers in order; for example, [0, 3, 7] when the first two
        // groups hold two and three items.
        val headerPositions = items.indices.filter { items[it].isHeader }
        // Keeps the span count at least 1, since GridLayoutManager rejects smaller values.
        val columns = Math.max(1, secondaryBinder.getColumnCount())
        val layoutManager = GridLayoutManager(context, columns)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers and a group's only item span the whole row; other items take one column
            // each.
            override fun getSpanSize(position: Int): Int =
                if (items[position].isHeader || secondary.isOnlyItemOfGroup(position)) columns else 1
        }
        secondaryList.layoutManager = layoutManager
        secondaryList.adapter = secondary
        secondaryAdapter = secondary

        // Titles come from the headers in the same order as headerPositions, so picking index i
        // puts headerPositions[i] at the top.
        val primary = PrimaryAdapter(headerPositions.map { items[it].header }, primaryBinder) { index ->
            layoutManager.scrollToPositionWithOffset(headerPositions[index], 0)
        }
        primaryList.adapter = primary
        primaryAdapter = primary

        // Removes the listener from an earlier init so listeners do not pile up.
        secondaryList.clearOnScrollListeners()
        secondaryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = layoutManager.findFirstVisibleItemPosition()
                if (first == RecyclerView.NO_POSITION) return
                // A result that is not a header position gives -1 and leaves the selection
                // unchanged.
                val group = headerPositions.indexOf(secondary.headerOf(first))
                if (group >= 0) primary.select(group)
            }
        })
    }

    fun getSecondaryAdapter(): LinkageSecondaryAdapter<*>? = secondaryAdapter

    private class PrimaryAdapter(
        private val titles: List<String?>,
        private val binder: PrimaryLinkageBinder,
        private val onPick: (Int) -> Unit
    ) : RecyclerView.Adapter<PrimaryViewHolder>() {
        /**
         * The highlighted group, starting at the first one.
         */
        private var selected = 0

        fun select(index: Int) {
            // Reselecting the same index does nothing; otherwise only the old and new rows rebind.
            if (index == selected) return
            val old = selected
            selected = index
            notifyItemChanged(old)
            notifyItemChanged(index)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrimaryViewHolder =
            PrimaryViewHolder(LayoutInflater.from(parent.context).inflate(binder.getLayoutRes(), parent, false))

        override fun onBindViewHolder(holder: PrimaryViewHolder, position: Int) {
            val title = titles[position]
            binder.bindPrimary(holder, position == selected, title)
            // The binder may name a smaller click target; without one, the whole row is used.
            val container: View = holder.findViewById(binder.getContainerId()) ?: holder.itemView
            container.setOnClickListener {
                // The position is read at click time because the position bound earlier can be
                // stale after list changes.
                val index = holder.adapterPosition
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                select(index)
                onPick(index)
            }
            binder.bindPrimaryView(holder, container, title)
        }

        override fun getItemCount(): Int = titles.size
    }
}
