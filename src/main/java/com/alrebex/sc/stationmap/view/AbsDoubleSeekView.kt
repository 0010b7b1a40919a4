/*
 * Builds a row of single-line TextView tags, one for each entry in seekValues, and adds them to a
 * ChipGroup in the inflated layout. Clicking an unselected tag makes it the only selected tag and
 * reports its index through onSelect; clicking a selected tag may clear it and report -1. Tags are
 * built once: init runs from the constructor, and setSeekValues or setFilterIdList call it again
 * only until it has added tags, which the inited flag records. setFilterIdList then calls update,
 * which selects each tag whose index is in the list. Subclasses supply setSlide and onSelect, and
 * may change the tag width and the unselect rules.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.stationmap.R
import com.google.android.material.chip.ChipGroup
import java.util.HashMap

abstract class AbsDoubleSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set only when init finds a non-empty seekValues array, so a missing or empty array leaves
     * later setters free to build the tags.
     */
    private var inited = false
    private var rangeListener: OnRangeListener? = null
    private var filterIdList: List<Int>? = null // 筛选列表
    private var seekValues: Array<CharSequence>? = null//快捷范围点
    /**
     * Created lazily by findCachedView. A stored null is looked up again on each call because the
     * map get also returns null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_station_map_view_charge_station_seek, this, true)
        // Reads the seekValues text array from XML so the tags can be built inside the
        // constructor.
        val styled = context.theme.obtainStyledAttributes(attrs, R.styleable.AbsDoubleSeekView, defStyleAttr, 0)
        for (index in 0 until styled.indexCount) {
            val it = styled.getIndex(index)
            when (it) {
                R.styleable.AbsDoubleSeekView_seekValues -> {
                    seekValues = styled.getTextArray(it)
                }
            }
        }
        styled.recycle()
        // Returns without setting inited when XML gave no values.
        init()
    }

    //设置筛选列表
    protected fun setFilterIdList(list: List<Int>) {
        filterIdList = list
        if (!inited) {
            init()
        }
        // Runs even when no tags exist yet, in which case the ChipGroup loop does nothing.
        update()
    }

    //设置快捷范围点
    //快捷范围点
    fun setSeekValues(values: Array<CharSequence>) {
        // Once inited is true, the new values are only stored, and existing tags keep their old
        // text and count.
        seekValues = values
        if (!inited) {
            init()
        } else {
            Logger.debug("AbsDoubleSeekView", "AbsDoubleSeekView has inited")
        }
    }

    private fun init() {
        val values = this.seekValues ?: return
        if (values.isEmpty()) {
            return
        }
        val length = values.size
        inited = true
        for (index in 0 until length) {
            val tagRange: TextView = createOperatorTag(index, values[index])
            tagRange.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A null view falls into the unselect branch.
                    val iSelect = view != null && !view.isSelected
                    if (iSelect) {
                        // Clearing every child first means at most one tag is selected after this
                        // click.
                        for (index1 in 0 until findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).childCount) {
                            findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).getChildAt(index1).setSelected(false)
                        }
                        view?.setSelected(true)
                        onSelect(index)

                    } else if (canUnSelect()){
                        //需要点击两次才能取消，
                        if (canUnSelectAll()) {
                            view?.isSelected = false
                            onSelect(-1)
                        } else {
                            //判断有没有两个或者两个以上选项选中，是就取消当前选项
                            var selectedCount = 0
                            for (index1 in 0 until findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).childCount) {
                                val childAt = findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).getChildAt(index1)
                                if (childAt.isSelected) {
                                    selectedCount++
                                }
                            }
                            // If two tags were selected, for example through update with two ids,
                            // a click clears one and leaves one. With a single selected tag
                            // nothing happens, so one selection stays.
                            if (selectedCount > 1) {
                                view?.isSelected = false
                                onSelect(-1)
                            }
                        }
                    }
                }


            })
            findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).addView(tagRange)
        }


    }

    fun update() {
        for (index in 0 until findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).childCount) {
            val tagRange = findCachedView<ChipGroup>(R.id.sc_station_map_near_station_seek_view).getChildAt(index)
            tagRange.isSelected = false
            // The tag holds the tag's position as an Int, so filter id 2 selects the third tag.
            filterIdList?.forEach {
                if (tagRange.tag == it) {
                    tagRange.isSelected = true
                }
            }
        }
    }

    open fun getTagWidth(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_76dp)
    }

    private fun createOperatorTag(index: Int, text: CharSequence?): TextView {
        return TextView(context).apply {
            // This index is what update matches against filter ids and what the click listener
            // passes to onSelect.
            tag = index
            this.text = text
            background = context.getDrawable(R.drawable.sc_station_map_selector_smart_recommend)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_14sp).toFloat())
            setTextColor(context.resources.getColorStateList(R.color.sc_station_map_common_green_text_selector))
            maxLines = 1
            isSingleLine = true
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.END
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_8dp)
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            width = getTagWidth()
            height = context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_32dp)
            val list = this@AbsDoubleSeekView.seekValues
            var isSelect = false
            if (list != null && list.isNotEmpty()) {
                for (i in 0 until list.size) {
                    val seekValue = list[i]
                    // A tag starts selected only when some seekValue equals its own index as text;
                    // for example, a value "0" would preselect the first tag.
                    if (seekValue == index.toString()) {
                        isSelect = true
                    }
                }
            }

            isSelected = isSelect
        }
    }


    fun getMOnRangeListener(): OnRangeListener? {
        return rangeListener
    }

    /**
     * Writes the same field as setOnRangeListener, which subclasses may override.
     */
    fun setMOnRangeListener(onRangeListener: OnRangeListener?) {
        this.rangeListener = onRangeListener
    }

    open fun setOnRangeListener(rangeListener: OnRangeListener?) {
        this.rangeListener = rangeListener
    }


    /**
     * 滑块改变 回调
     */
    interface OnRangeListener {
        /**
         * 范围选择器回调
         *
         * @param minRange 最小范围
         * @param maxRange 最大范围
         */
        fun onRange(minRange: Float, maxRange: Float)
    }

    abstract fun setSlide(low: Float, big: Float)

    abstract fun onSelect(index: Int)
     @Suppress("UNCHECKED_CAST")
     fun <T : View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view =
            viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }
    /**
     * After clearing, the next findCachedView call looks the view up with findViewById again.
     */
    fun clearViewCache(){
        viewCache?.clear()
    }
    /**
     * When false, clicking a selected tag never deselects it.
     */
    open fun canUnSelect() = true
    open fun canUnSelectAll() = true
}
