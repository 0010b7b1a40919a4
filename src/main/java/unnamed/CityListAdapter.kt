/*
 * Adapter for a city picker that shows one header row (the current location) above letter-sorted
 * city rows, and implements SectionIndexer with character codes as section numbers. The header is
 * kept in its own field and put back in front of every list given to setData, so it stays at row
 * 0. Each row goes to one of two delegates depending on whether its sortLetters is empty. City
 * rows use getSectionForPosition and getPositionForSection together to decide whether they show
 * the group letter.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.SectionIndexer
import android.widget.TextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CityListBean.CityBean
import java.util.Locale

class CityListAdapter constructor(context: Context) : MultiItemTypeAdapter<CityBean>(context), SectionIndexer {

    /**
     * No section label array is supplied; sections are identified by character codes instead of
     * array indexes.
     */
    override fun getSections(): Array<Any>? {
        return null
    }

    // First position (after the head item) whose upper-cased sort letter equals the section
    override fun getPositionForSection(sectionIndex: Int): Int {
        (1 until itemCount).forEach {
            val sortLetters = datas[it].sortLetters
            if (!TextUtils.isEmpty(sortLetters)) {
                // Example: sort letters "b" become "B", whose code 66 matches section 66.
                val firstChar = sortLetters.uppercase(Locale.getDefault())[0]
                if (firstChar.code == sectionIndex) {
                    // This return leaves getPositionForSection itself, not just the lambda, so the
                    // scan stops at the first match.
                    return it
                }
            }
        }
        // -1 when nothing matches, including an empty list or one holding only the header.
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        return if (position == 0) {
            -1
        } else {
            // The section is the code of the first sort letter as stored, e.g. "A" gives 65.
            datas[position].sortLetters[0].code
        }
    }

    /**
     * Kept apart from datas so setData can put it back at row 0.
     */
    private var header: CityBean? = null

    /**
     * 列表头（当前定位城市）：固定在第 0 行，setData 换列表时保留。
     */
    fun addHeader(bean: CityBean) {
        header = bean
        datas.add(0, bean)
        notifyItemInserted(0)
    }

    override fun setData(datas: List<CityBean>?) {
        // listOfNotNull drops a missing header, so before addHeader only the new data is shown; a
        // null list leaves just the header.
        super.setData(listOfNotNull(header) + (datas ?: emptyList()))
    }

    companion object {
        private const val VIEW_TYPE_HEAD = 0
        private const val VIEW_TYPE_NORMAL = 1
    }

    init {
        addItemViewDelegate(VIEW_TYPE_HEAD, CityHeadViewHolder())
        addItemViewDelegate(VIEW_TYPE_NORMAL, CityNormalViewHolder())
    }

    private inner class CityHeadViewHolder : ItemViewDelegate<CityBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_city_choose_near_recycle_item_city_head
        }

        override fun isForViewType(item: CityBean, position: Int): Boolean {
            // Rows are matched by empty sortLetters, not by position, so any city without sort
            // letters also uses the header layout.
            return TextUtils.isEmpty(item.sortLetters)
        }

        override fun convert(holder: ViewHolder?, bean: CityBean?, position: Int) {
            bean?.apply {
                // A name equal to the location-error string is shown in the error colour; any
                // other name uses the title colour.
                val color = if (mContext.getString(R.string.sc_city_choose_near_location_error) == name) {
                    R.color.sc_city_choose_color_location_error
                } else {
                    R.color.sc_city_choose_color_title_text
                }
                holder?.setTextColor(R.id.tv_city_head, color)
                holder?.setText(R.id.tv_city_head, name)
            }
        }
    }

    private inner class CityNormalViewHolder : ItemViewDelegate<CityBean> {

        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_city_choose_near_recycle_item_city
        }

        override fun isForViewType(item: CityBean, position: Int): Boolean {
            return !TextUtils.isEmpty(item.sortLetters)
        }

        override fun convert(holder: ViewHolder?, bean: CityBean?, position: Int) {
            bean?.apply {
                // The row's section code is mapped back to the first row with that letter; the two
                // are equal only for that first row.
                val letter = getSectionForPosition(position)
                val letterTv: TextView? = holder?.getView(R.id.tv_city_letter)
                val currentLetter = getPositionForSection(letter)
                // Only the first item of each letter group shows the letter
                if (position == currentLetter) {
                    letterTv?.visibility = View.VISIBLE
                    // The whole sortLetters string is shown, not just its first character.
                    letterTv?.text = sortLetters
                } else {
                    letterTv?.visibility = View.GONE
                }

                val tv: TextView? = holder?.getView(R.id.tv_city_name)
                tv?.text = name
            }
        }

    }

}
