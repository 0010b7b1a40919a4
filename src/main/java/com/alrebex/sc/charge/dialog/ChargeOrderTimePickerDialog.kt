/*
 * Shows a ChargeOrderTimePicker view in a centered dialog with a transparent background and
 * reports the picked pair to a listener. Callers chain setType, setMonthIndex and setYearIndex
 * before showing, because initView reads those values only once, while onCreateDialog builds the
 * dialog. The fragment registers itself as the picker's item-change listener. A confirmed pick
 * therefore flows from the picker to onItemChange, then out through ITimePickChangeListener
 * together with the stored type, and then the dialog closes.
 */
package com.alrebex.sc.charge.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.view.ChargeOrderTimePicker
import com.alrebex.sc.charge.view.CommonTwoItemPicker
import unnamed.BaseDialogFragment

/**
 * Description: 时间选择
 */
class ChargeOrderTimePickerDialog : BaseDialogFragment(), CommonTwoItemPicker.OnPickerItemChangeListener {
    // region 函数扩展
    companion object {
        const val TAG = "sc_order_time_picker_dialog"

        fun newInstance(): ChargeOrderTimePickerDialog {
            return ChargeOrderTimePickerDialog()
        }
    }

    /**
     * Caller-supplied tag echoed back in onSelectTime; it is reported as 0 when never set.
     */
    private var type: Int? = null
    /**
     * Initial selection, applied in initView only when both this and yearIndex are non-null.
     */
    private var monthIndex: Int? = null
    private var yearIndex: Int? = null

    var listener: ITimePickChangeListener? = null

    private var timePicker: ChargeOrderTimePicker? = null


    // endregion
    // region BaseDialogFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener and indices are not restored with the fragment, so a recreated picker closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached, since activity is force-unwrapped.
        val dialog = Dialog(activity!!, R.style.sc_Actionsheet_Theme)
        val view = LayoutInflater.from(activity).inflate(R.layout.sc_charge_dialog_order_time_picker, null, false)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        // Routes dialog dismissal to the fragment itself, which DialogFragment implements as a
        // dismiss listener.
        dialog.setOnDismissListener(this)
        initView(view)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.run {
                gravity = Gravity.CENTER
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Falls back to WRAP_CONTENT when activity is already null.
                width = activity?.resources?.getDimensionPixelSize(R.dimen.sc_ui_common_dialog_width)
                        ?: WindowManager.LayoutParams.WRAP_CONTENT
            }
            // Writes the edited attributes back so the window applies the new gravity and size.
            dialog.window?.attributes = attributes
            decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }

    // endregion
    // region 外部调用
    fun setType(type: Int):ChargeOrderTimePickerDialog{
        this.type = type
        return this
    }
    fun setMonthIndex(monthIndex: Int?): ChargeOrderTimePickerDialog {
        this.monthIndex = monthIndex
        return this
    }

    fun setYearIndex(yearIndex: Int?): ChargeOrderTimePickerDialog {
        this.yearIndex = yearIndex
        return this
    }

    // endregion
    // region function
    private fun initView(view: View) {
        timePicker = view.findViewById(R.id.v_order_time_picker)
        timePicker?.initPicker()
        timePicker?.mPickerItemChangeListener = this

        val index1 = monthIndex
        val index2 = yearIndex
        if (index1 != null && index2 != null) {
            // With either index missing, the picker keeps whatever selection initPicker left.
            timePicker?.selectIndex(index1, index2)
        }
    }
    // endregion
    // region function
    override fun onDismissTimePick() {
        dismiss()
    }

    override fun onItemChange(selectFirstIndex: Int, selectSecondIndex: Int) {
        // The values are read from the picker's current selection fields, while the indices come
        // from the callback arguments.
        listener?.onSelectTime(timePicker?.mFirstSelectValue, timePicker?.mSecondSelectValue, selectFirstIndex, selectSecondIndex,type?:0)

        dismiss()
    }

    // endregion
    // region interface
    interface ITimePickChangeListener {
        fun onSelectTime(year: String?, month: String?, yearIndex: Int, monthIndex: Int,type:Int)
    }

    // endregion
}
