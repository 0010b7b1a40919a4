/*
 * Shows a centered dialog, which a touch outside does not close, and whose only changing content
 * is a tips text. Callers build it with newInstance, chain setProcessingTips and then show it.
 * onCreateDialog inflates the layout and fills the text view through initView. The text is also
 * written to the saved-instance Bundle, so a recreated dialog shows the same text.
 */
package com.alrebex.sc.invoice.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.invoice.R
import unnamed.BaseDialogFragment

class CountdownDialog : BaseDialogFragment(){

    private var processingTips = ""


    /**
     * Returns this so the call can be chained after newInstance. Call it before the dialog is
     * created, because the text is copied into the view only in initView.
     */
    fun setProcessingTips(tips:String):CountdownDialog{
        this.processingTips = tips
        return this
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A recreated instance starts with the empty default, so the saved text is read back here
        // before initView uses it.
        savedInstanceState?.getString(KEY_PROCESSING_TIPS)?.let { processingTips = it }
        val dialog = Dialog(requireActivity(), R.style.sc_Actionsheet_Theme)
        val view = LayoutInflater.from(context).inflate(R.layout.sc_invoice_dialog_countdown, null, false)

        initView(view)

        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            // The height wraps the content while a dimension resource fixes the width, so the
            // layout's own width does not set the dialog's size.
            layoutParams.width = activity!!.resources.getDimensionPixelSize(R.dimen.sc_invoice_dialog_countdown_width)
            window.attributes = layoutParams
            window.decorView.setPadding(0, 0, 0, 0)
        }

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PROCESSING_TIPS, processingTips)
    }

    private fun initView(view:View){
        val processingTipsTv = view.findViewById<TextView>(R.id.dialog_processing_tips)
        processingTipsTv.text = processingTips
    }

    companion object {

        fun newInstance():CountdownDialog{
            return CountdownDialog()
        }

        const val TAG_COUNTDOWN = "TAG_COUNTDOWN"

        private const val KEY_PROCESSING_TIPS = "KEY_PROCESSING_TIPS"
    }
}
