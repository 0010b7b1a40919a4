/*
 * Shows two scrolling wheel columns of strings with a left and a right button, and reports the
 * chosen positions to a listener. The layouts are inflated at construction. A caller then passes
 * both item lists to init, which fills the adapters, styles the wheels and wires the listeners.
 * Each wheel's pick listener copies its index and text into the shared fields. The right button
 * hands the two indices to mPickerItemChangeListener, and the left one asks it to dismiss. Child
 * views are looked up once and kept in viewCache.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.view.wheelview.ArrayWheelAdapter
import com.alrebex.sc.charge.view.wheelview.LineConfig
import com.alrebex.sc.charge.view.wheelview.OnItemPickListener
import com.alrebex.sc.charge.view.wheelview.OnPickScrollListener
import com.alrebex.sc.charge.view.wheelview.WheelView

/**
 * The JvmOverloads constructor supplies the context-and-attrs overload that XML inflation uses.
 */
open class CommonTwoItemPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * While this is null, button clicks only leave the wheel state as it is.
     */
    var mPickerItemChangeListener: OnPickerItemChangeListener? = null

    /**
     * Positions last reported by the wheels' pick listeners. They start at 0, and show() does not
     * reset them itself.
     */
    var mFirstIndex = 0
    var mSecondIndex = 0
    private var viewCache: HashMap<Int, View?>? = null
    private val mSelectColor: Int = resources.getColor(R.color.colorPrimary)
    private val mUnSelectedColor: Int =
        resources.getColor(R.color.sc_charge_color_time_picker_unchecked)
    /**
     * Backing lists for the wheel adapters. init appends to them, so a second call adds the new
     * items after the old ones.
     */
    protected var mFirstItems: ArrayList<String> = arrayListOf()
    protected var mSecondItems: ArrayList<String> = arrayListOf()
    /**
     * Text of the last pick. show() clears it to an empty string when it makes the view visible.
     */
    var mFirstSelectValue = ""

    var mSecondSelectValue = ""

    /**
     * Runs before the listener properties declared below are initialized, so initView cannot be
     * called from here. The second layout is inflated into picker_operation_layout, which comes
     * from the first layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sc_charge_layout_common_picker, this as ViewGroup, true)
        LayoutInflater.from(context).inflate(
            R.layout.sc_charge_layout_month_year_picker_operation,
            findCachedView(R.id.picker_operation_layout) as ConstraintLayout, true
        )
    }

    protected var mFirstItemPickListener: OnItemPickListener<String> =
        object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String) {
                mFirstIndex = index
                mFirstSelectValue = item
            }
        }

    private var mSecondItemPickListener: OnItemPickListener<String> =
        object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String) {
                mSecondIndex = index
                mSecondSelectValue = item
            }

        }

    /**
     * The right button is disabled while a wheel reports scroll state 1 and enabled for any other
     * state. The safe call covers a null lookup.
     */
    private var mFirstPickScrollListener: OnPickScrollListener = object : OnPickScrollListener {
        override fun onScrollStateChanged(scrollState: Int) {
            (findCachedView(R.id.common_dialog_right_btn) as TextView?)?.isEnabled =
                scrollState != 1

        }
    }

    private var mSecondPickScrollListener: OnPickScrollListener = object : OnPickScrollListener {

        override fun onScrollStateChanged(scrollState: Int) {
            (findCachedView(R.id.common_dialog_right_btn) as TextView?)?.isEnabled =
                scrollState != 1
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.common_dialog_left_btn -> {
                mPickerItemChangeListener?.onDismissTimePick()
            }
            R.id.common_dialog_right_btn -> {
                // The listener gets positions, not the text held in mFirstSelectValue and
                // mSecondSelectValue.
                mPickerItemChangeListener?.onItemChange(mFirstIndex, mSecondIndex)
            }
        }
    }

    /**
     * Both wheels share one LineConfig and the same styling. Each wheel gets its own pick and
     * scroll listener, shows 5 rows, does not loop and starts at item 0. The adapters are built
     * from the item lists here, so the lists must be filled first.
     */
    protected fun initView() {
        val config = LineConfig()
        config.setColor(resources.getColor(R.color.sc_charge_color_android_default_bg))
        config.setVisible(true)
        (findCachedView(R.id.common_picker_first_wheel) as WheelView).run {
            textColorCenter = mSelectColor
            unSelectedTextColor = mUnSelectedColor
            lineConfig = config
            setOnItemPickListener(mFirstItemPickListener)
            setOnPickScrollListener(mFirstPickScrollListener)
            adapter = ArrayWheelAdapter(mFirstItems)
            visibleItemCount = 5
            itemPadding = context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_9dp)
            isCanLoop = false
            currentItem = 0
        }
        (findCachedView(R.id.common_picker_second_wheel) as WheelView).run {
            textColorCenter = mSelectColor
            unSelectedTextColor = mUnSelectedColor
            lineConfig = config
            setOnItemPickListener(mSecondItemPickListener)
            setOnPickScrollListener(mSecondPickScrollListener)
            adapter = ArrayWheelAdapter(mSecondItems)
            visibleItemCount = 5
            itemPadding = context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_9dp)
            isCanLoop = false
            currentItem = 0
        }
        (findCachedView(R.id.common_dialog_left_btn) as TextView).setOnClickListener(this)
        (findCachedView(R.id.common_dialog_right_btn) as TextView).setOnClickListener(this)
    }

    /**
     * Resets both wheels to item 0 and clears the selected text only when the view is not already
     * visible. Calling it while shown keeps the current picks.
     */
    open fun show() {
        if (visibility != View.VISIBLE) {
            (findCachedView(R.id.common_picker_first_wheel) as WheelView).currentItem = 0
            (findCachedView(R.id.common_picker_second_wheel) as WheelView).currentItem = 0
            mFirstSelectValue = ""
            mSecondSelectValue = ""
            visibility = View.VISIBLE
        }
    }

    /**
     * Moves the wheels to the given positions without changing visibility. The indices should fit
     * the lists passed to init.
     */
    open fun show(selectFirstIndex: Int, selectSecondIndex: Int) {
        (findCachedView(R.id.common_picker_first_wheel) as WheelView).run {
            currentItem = selectFirstIndex
        }
        (findCachedView(R.id.common_picker_second_wheel) as WheelView).run {
            currentItem = selectSecondIndex
        }
    }

    /**
     * Builds the adapters and binds the buttons, so the wheels stay empty and the buttons inert
     * until this runs.
     */
    open fun init(firstItems: ArrayList<String>, secondItems: ArrayList<String>) {
        mFirstItems.addAll(firstItems)
        mSecondItems.addAll(secondItems)
        initView()
    }

    interface OnPickerItemChangeListener {
        fun onItemChange(selectFirstIndex: Int, selectSecondIndex: Int)
        fun onDismissTimePick()
    }

    // Looks up a child view by id and caches the result for later calls.
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null result is stored too, but it reads back as null, so an id that is not found is
        // searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Drops all cached lookups, so that after children are replaced the next calls find the new
     * views.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }
}
