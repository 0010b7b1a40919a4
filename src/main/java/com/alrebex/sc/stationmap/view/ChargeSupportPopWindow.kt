/*
 * Shows a popup filter of seven selectable views, where type0 means no filter and type1 to type6
 * are independent toggles. Tapping a toggle deselects type0 and flips that toggle. If all six
 * toggles end up off, checkAllItem selects type0 again. Tapping an unselected type0 clears
 * everything and selects only type0. The OK view counts the selected toggles and builds a code
 * list through supportFilter, then passes both to the listener with a change flag and dismisses
 * the popup. Tapping the mask dismisses the popup and reports a blank click.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.alrebex.sc.stationmap.R

class ChargeSupportPopWindow : PopupWindow,View.OnClickListener{

    private var  mask: View? = null

    private var type0: View? = null
    private var type1: View? = null
    private var type2: View? = null
    private var type3: View? = null
    private var type4: View? = null
    private var type5: View? = null
    private var type6: View? = null
    private var ok: View? = null

    private var mListener: OnChargeSupportListener? = null

    /**
     * Holds the toggle count computed on OK; it is reset and recounted on each OK tap.
     */
    private var count:Int? = 0
    private var context: Context?=null

    /**
     * onChargeSupport gets the selected codes, the number of selected toggles (type0 not counted)
     * and change, which is true when type0 is not selected.
     */
    interface OnChargeSupportListener {
        fun onChargeSupport(
            chargeSupport: List<Int>?,
            count: Int,
            change: Boolean
        )
        fun onClickChargeSupportBlank()
    }

   constructor(context: Context?):this(context,null)
   constructor(context: Context?,attrs:AttributeSet?): this(context,attrs,0)
   /**
    * The content is inflated without a parent. The popup ignores outside touches and takes no
    * focus, and its width matches the parent.
    */
   constructor(context: Context?,attrs:AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
       val view: View = LayoutInflater.from(context).inflate(R.layout.sc_station_map_support_filter, null)
       this.context=context
       contentView = view

       initViews(view)
       isOutsideTouchable = false
       isFocusable = false
       width = ViewGroup.LayoutParams.MATCH_PARENT
   }

    private fun initViews(view: View) {
        ok=view.findViewById(R.id.tv_station_map_filter_ok)
        ok?.setOnClickListener(this)

        mask =view.findViewById(R.id.v_park_filter_mask)
        mask?.setOnClickListener(this)

        type0 = view.findViewById(R.id.v_support_filter_0)
        type1 = view.findViewById(R.id.v_support_filter_1)
        type2 = view.findViewById(R.id.v_support_filter_2)
        type3 = view.findViewById(R.id.v_support_filter_3)
        type4 = view.findViewById(R.id.v_support_filter_4)
        type5 = view.findViewById(R.id.v_support_filter_5)
        type6 = view.findViewById(R.id.v_support_filter_6)

        type0?.setOnClickListener(this)
        // type0 starts selected, so the popup opens in the no-filter state.
        type0?.isSelected=true
        type1?.setOnClickListener(this)
        type2?.setOnClickListener(this)
        type3?.setOnClickListener(this)
        type4?.setOnClickListener(this)
        type5?.setOnClickListener(this)
        type6?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
       var viewId=v?.id
        when (viewId) {
                  R.id.v_park_filter_mask ->{
                      dismiss()
                      mListener?.onClickChargeSupportBlank()
                  }
                  // Tapping type0 while it is already selected does nothing, so type0 cannot be
                  // switched off directly.
                  R.id.v_support_filter_0 -> if(type0?.isSelected == false){
                      setType0Disable()
                      setItemEnable(type0)
                      checkAllItem()
                  }

                  // Starting from the initial state, tapping type1 turns type0 off and type1 on.
                  // Tapping type1 again turns it off, and checkAllItem reselects type0.
                  R.id.v_support_filter_1 ->{
                      clearItemFilter()
                      setItemEnable(type1)
                      checkAllItem()
                  }
                  R.id.v_support_filter_2 ->{
                      clearItemFilter()
                      setItemEnable(type2)
                      checkAllItem()
                  }
                  R.id.v_support_filter_3 ->{
                      clearItemFilter()
                      setItemEnable(type3)
                      checkAllItem()
                  }
                  R.id.v_support_filter_4 ->{
                      clearItemFilter()
                      setItemEnable(type4)
                      checkAllItem()
                  }
                  R.id.v_support_filter_5 ->{
                      clearItemFilter()
                      setItemEnable(type5)
                      checkAllItem()
                  }
                  R.id.v_support_filter_6 ->{
                      clearItemFilter()
                      setItemEnable(type6)
                      checkAllItem()
                  }
                  // For example, with type2 and type5 selected, count is 2, the list is [6, 1] and
                  // change is true. With only type0 selected, count is 0, the list is [-1] and
                  // change is false.
                  R.id.tv_station_map_filter_ok ->{
                        count=0;
                       var noFilter: Boolean = type0?.isSelected != true
                        if (type0?.isSelected == true) {
                             count =0
                        }
                        if (type1?.isSelected == true) {
                            count = count!!.plus(1)
                        }
                        if (type2?.isSelected == true) {
                            count = count!!.plus(1)
                        }
                        if (type3?.isSelected == true) {
                            count = count!!.plus(1)
                        }
                        if (type4?.isSelected == true) {
                            count = count!!.plus(1)
                        }
                        if (type5?.isSelected == true) {
                            count = count!!.plus(1)
                        }
                        if (type6?.isSelected == true) {
                            count = count!!.plus(1)
                        }
                        mListener?.onChargeSupport(supportFilter, count ?: 0,noFilter)

                        dismiss()
                  }
              }
    }

    private fun clearItemFilter(){
        type0?.isSelected=false
    }
    private fun setItemEnable(item: View?) {
        item?.isSelected=!item?.isSelected!!
    }
    /**
     * Selects type0 only when every one of type1 to type6 is off, so some view stays selected
     * after each toggle click.
     */
    private fun checkAllItem() {
        if (type6?.isSelected == false) {
            if (type1?.isSelected == false) {
                if (type2?.isSelected == false) {
                    if (type3?.isSelected == false) {
                        if (type4?.isSelected == false) {
                            if (type5?.isSelected==false) {
                                type0?.isSelected=true
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Codes are added in the fixed order type0 to type6, whatever order the items were tapped in.
     * type0 maps to -1.
     */
    private val supportFilter: List<Int>
        private get() {
            val result: MutableList<Int> = ArrayList()
            if (type0?.isSelected == true) {
                result.add(-1)
            }
            if (type1?.isSelected == true) {
                result.add(3)
            }
            if (type2?.isSelected == true) {
                result.add(6)
            }
            if (type3?.isSelected == true) {
                result.add(10)
            }
            if (type4?.isSelected == true) {
                result.add(2)
            }
            if (type5?.isSelected == true) {
                result.add(1)
            }
            if (type6?.isSelected == true) {
                result.add(7)
            }
            return result
        }

    /**
     * Clears all seven views, type0 included; the type0 click branch then reselects type0 through
     * setItemEnable.
     */
    private fun setType0Disable() {
        type0?.isSelected=false
        type1?.isSelected=false
        type2?.isSelected=false
        type3?.isSelected=false
        type4?.isSelected=false
        type5?.isSelected=false
        type6?.isSelected=false
    }

    /**
     * Replaces any earlier listener, which receives both the OK result and the mask-click
     * callback.
     */
    fun setOnChargeTypeListener(listener: OnChargeSupportListener) {
        mListener = listener
    }
}
