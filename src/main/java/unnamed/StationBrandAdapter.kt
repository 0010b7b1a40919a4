/*
 * Shows charge sub-operators as a letter-grouped brand list with a selection mark and serves as a
 * section indexer for that list. Items with an empty letter are drawn by the head delegate and all
 * others by the normal delegate. Each section is identified by the character code of the first
 * character of the item's letter, so 'B' is section 66. When a normal row is bound, the adapter
 * looks up the first row of its section and shows the letter only on that row. Selection lives in
 * each bean's isSelect flag, which clearSelected resets before redrawing every row.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean
import java.util.Locale

class StationBrandAdapter(context: Context) : MultiItemTypeAdapter<ChargeSubOperatorBean>(context), SectionIndexer {
    init {
        addItemViewDelegate(VIEW_TYPE_HEAD, BrandHeadViewHolder())
        addItemViewDelegate(VIEW_TYPE_NORMAL, BrandNormalViewHolder())
    }

    /**
     * Sets isSelect to false on every item, then redraws all rows so no selection mark is left on
     * rows that are already visible.
     */
    fun clearSelected() {
        val count = itemCount
        for (i in 0 until count) {
            (getItem(i) as ChargeSubOperatorBean).isSelect = false
        }
        notifyDataSetChanged()
    }

    private inner class BrandHeadViewHolder : ItemViewDelegate<ChargeSubOperatorBean> {
        override fun getItemViewLayoutId(): Int = R.layout.sc_filter_brand_recycle_item_head

        /**
         * Rows with an empty letter become heads, and normal rows require a non-empty letter, so
         * each item matches exactly one delegate.
         */
        override fun isForViewType(item: ChargeSubOperatorBean, position: Int): Boolean {
            return TextUtils.isEmpty(item.letter)
        }

        override fun convert(holder: ViewHolder?, bean: ChargeSubOperatorBean?, position: Int) {
            if (holder == null || bean == null) return
            holder.setTextColorRes(R.id.tv_city_head, R.color.sc_city_choose_color_title_text)
            holder.setText(R.id.tv_brand_head, bean.operatorShortName)
        }
    }

    private inner class BrandNormalViewHolder : ItemViewDelegate<ChargeSubOperatorBean> {
        override fun getItemViewLayoutId(): Int = R.layout.sc_filter_brand_recycle_item

        override fun isForViewType(item: ChargeSubOperatorBean, position: Int): Boolean {
            return !TextUtils.isEmpty(item.letter)
        }

        override fun convert(holder: ViewHolder?, bean: ChargeSubOperatorBean?, position: Int) {
            if (holder == null || bean == null) {
                return
            }
            // With letters A, A, B at positions 0 to 2, position 1 maps to section 65.
            // getPositionForSection(65) returns 0, so the letter is hidden on row 1.
            val tmpSection = getSectionForPosition(position)
            val tvLetter = holder.getView<TextView>(R.id.tv_brand_letter)
            // Only the first item of each letter group shows the letter
            if (position == getPositionForSection(tmpSection)) {
                tvLetter.visibility = View.VISIBLE
                tvLetter.text = bean.letter
            } else {
                tvLetter.visibility = View.GONE
            }
            val tvName = holder.getView<TextView>(R.id.tv_brand_name)
            val ivSelect = holder.getView<ImageView>(R.id.filter_choosed_icon)
            tvName.text = bean.operatorShortName
            tvName.tag = bean
            // A null isSelect counts as unselected. INVISIBLE keeps the icon's space, so the row
            // layout does not shift when the selection changes.
            if (bean.isSelect == true) {
                tvName.isSelected = true
                ivSelect.visibility = View.VISIBLE
            } else {
                tvName.isSelected = false
                ivSelect.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Returning null means there are no section labels to show. The adapter offers only the two
     * position/section lookups.
     */
    override fun getSections(): Array<Any>? {
        return null
    }

    /**
     * Returns -1 for rows with an empty letter, such as heads. Otherwise it returns the character
     * code of the letter's first character.
     */
    override fun getSectionForPosition(position: Int): Int {
        return if (datas != null && datas[position] != null && !TextUtils.isEmpty(datas[position].letter)) {
            datas[position].letter!![0].code
        } else -1
    }

    /**
     * Scans rows from the top, uppercasing each letter in the default locale, and returns the
     * first row whose first character code equals sectionIndex, or -1 if none does. The scan runs
     * on every normal-row bind.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val itemCount = itemCount
        for (i in 0 until itemCount) {
            val letter = datas[i].letter
            if (!TextUtils.isEmpty(letter)) {
                val firstLetter = letter!!.uppercase(Locale.getDefault())[0]
                if (firstLetter.code == sectionIndex) {
                    return i
                }
            }
        }
        return -1
    }

    companion object {
        private const val VIEW_TYPE_HEAD = 0
        private const val VIEW_TYPE_NORMAL = 1
    }
}
