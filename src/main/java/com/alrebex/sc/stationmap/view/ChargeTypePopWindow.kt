/*
 * Shows a full-width popup with three mutually exclusive charge-type options and a mask area. The
 * init block inflates the layout, and initViews wires every click to onClick and preselects type0.
 * The selected flags of the three option views hold the current choice. A tap on an option makes
 * it the only selected one, reports a type code and title to the listener, then dismisses. The
 * mask tap and onClickChargeTypeBlank instead report whether type2 is selected.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.alrebex.sc.stationmap.R

/**
 * Description: 充电类型弹框
 */
class ChargeTypePopWindow @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    PopupWindow(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * The option views' isSelected flags are the only record of the chosen type.
     */
    private var mask: View? = null
    private var type0: View? = null
    private var type1: View? = null
    private var type2: View? = null

    private var mListener: OnChargeTypeListener? = null

    /**
     * Kept so onClick can load titles; if it is null, the title passed is an empty string.
     */
    private var context: Context? = null


    /**
     * Any view id missing from the layout leaves its field null, so every later use checks for
     * null first.
     */
    private fun initViews(view: View) {
        mask = view.findViewById(R.id.v_charge_filter_mask)
        if (null != mask) mask?.setOnClickListener(this@ChargeTypePopWindow)
        type0 = view.findViewById(R.id.v_charge_filter_type0)
        type1 = view.findViewById(R.id.v_charge_filter_type1)
        type2 = view.findViewById(R.id.v_charge_filter_type2)
        if (null != type0) type0?.setOnClickListener(this@ChargeTypePopWindow)
        if (null != type1) type1?.setOnClickListener(this@ChargeTypePopWindow)
        if (null != type2) type2?.setOnClickListener(this@ChargeTypePopWindow)

        if(null!=type0){
            type0?.isSelected=true
        }
    }

    /**
     * Reports to the listener before dismissing, while the mask branch in onClick dismisses first.
     */
    fun onClickChargeTypeBlank() {
        mListener?.onClickChargeTypeBlank(null != type2 && type2!!.isSelected)
        dismiss()
    }

    override fun onClick(view: View?) {
        val id: Int? = view?.id
        if (null == id) return
        when (id) {
            R.id.v_charge_filter_mask -> {
                dismiss()
                mListener?.onClickChargeTypeBlank(null != type2 && type2!!.isSelected)
            }
            // A tap on the already selected option keeps the flags as they are, but still notifies
            // and dismisses. type0 reports code 2, type1 reports code 1, and both pass change
            // true.
            R.id.v_charge_filter_type0 -> {
                if (null != type0 && !type0!!.isSelected) {
                    clearItemFilter()
                    setItemEnable(view = type0)
                }
                mListener?.onChargeType(
                    2,
                    context?.resources?.getString(R.string.sc_station_list_charge_filter_0) ?: "",
                    true
                )
                dismiss()
            }
            R.id.v_charge_filter_type1 -> {
                if (null != type1 && !type1!!.isSelected) {
                    clearItemFilter()
                    setItemEnable(view = type1)
                }
                mListener?.onChargeType(
                    1,
                    context?.resources?.getString(R.string.sc_station_list_charge_filter_1) ?: "",
                    true
                )
                dismiss()
            }
            // type2 reports code 0, a different title string, and change false.
            R.id.v_charge_filter_type2 -> {
                if (null != type2 && !type2!!.isSelected) {
                    clearItemFilter()
                    setItemEnable(view = type2)
                }
                mListener?.onChargeType(
                    0,
                    context?.resources?.getString(R.string.sc_station_map_station_list_filter_charge_type)
                        ?: "",
                    false
                )
                dismiss()
            }
        }
    }

    /**
     * It toggles the flag, but it is only called right after clearItemFilter, so here it always
     * selects the view.
     */
    private fun setItemEnable(view: View?) {
        if (null == view) return
        view.isSelected = !view.isSelected
    }

    private fun clearItemFilter() {
        if (null != type0) type0!!.isSelected = false
        if (null != type1) type1!!.isSelected = false
        if (null != type2) type2!!.isSelected = false
    }

    fun setOnChargeTypeListener(listener: OnChargeTypeListener) {
        this.mListener = listener
    }

    interface OnChargeTypeListener{
        fun onClickChargeTypeBlank(changeColor: Boolean)
        fun onChargeType(chargeType:Int,title:String,change:Boolean)
    }

    /**
     * This block must stay below the field declarations, because their null initializers run in
     * order and would otherwise erase the views found by initViews.
     */
    init {
        val mView = LayoutInflater.from(context).inflate(
            R.layout.sc_station_map_charge_filter, null
        )

        this.context = context

        contentView = mView

        initViews(mView)

        isOutsideTouchable = false
        isFocusable = false
        // Only the width is set here, so the height keeps the PopupWindow default.
        width = LinearLayout.LayoutParams.MATCH_PARENT
    }


}
