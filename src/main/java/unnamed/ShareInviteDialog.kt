/*
 * Shows a bottom sheet with three share choices and a cancel button, and forwards each choice to a
 * listener that the caller sets. onCreateDialog builds the dialog from a layout, binds the clicks
 * and then restyles the window. Each share button calls the listener first and then dismisses with
 * state loss allowed.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.alrebex.sc.ui.R

class ShareInviteDialog : BaseDialogFragment() {

    var listener: OnShareInviteListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity when the dialog is built.
        val context = activity!!

        val dialog = Dialog(context, R.style.sc_Actionsheet_Theme)

        val dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.sc_ui_dialog_invite_share, null, false)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        // The fragment is itself the dismiss listener, so DialogFragment's own dismiss handling
        // runs for this custom Dialog.
        dialog.setOnDismissListener(this)
        initView(dialogView)
        //set dialog style
        val win = dialog.window
        // A transparent background, full width, wrapped height, bottom gravity and zero decor
        // padding make the layout sit flush against the bottom edge.
        if (win != null) {
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = win.attributes
            lp.gravity = Gravity.BOTTOM
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = lp
            win.decorView.setPadding(0, 0, 0, 0)
        }

        return dialog
    }

    private fun initView(dialogView: View) {
        dialogView.findViewById<TextView>(R.id.share_wx_session).setOnClickListener {
            // With no listener set, the click only closes the dialog.
            listener?.onShareLink2Session()
            dismissAllowingStateLoss()
        }
        dialogView.findViewById<TextView>(R.id.share_wx_timeline).setOnClickListener {
            listener?.onShareLink2Timeline()
            dismissAllowingStateLoss()
        }
        dialogView.findViewById<TextView>(R.id.share_wx_pic).setOnClickListener {
            listener?.onSharePic()
            dismissAllowingStateLoss()
        }
        dialogView.findViewById<View>(R.id.share_btn_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Tag name provided for use when showing this dialog.
         */
        const val TAG_SHARE_DIALOG = "TAG_SHARE_DIALOG"

        fun newInstance(): ShareInviteDialog {
            return ShareInviteDialog()
        }
    }

    interface OnShareInviteListener {

        fun onShareLink2Session()

        fun onShareLink2Timeline()

        fun onSharePic()
    }
}
