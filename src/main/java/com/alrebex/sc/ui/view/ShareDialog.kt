/*
 * Bottom-anchored share sheet offering two share actions and a cancel button. onCreateDialog
 * builds a themed Dialog, inflates the layout and wires its buttons through initView. It then
 * stretches the window to full width at the screen bottom over a transparent background. Each
 * click reports to the optional OnShareListener and closes the dialog with
 * dismissAllowingStateLoss, so the host must assign listener before the user taps or the callbacks
 * are skipped.
 */
package com.alrebex.sc.ui.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alrebex.sc.ui.R
import unnamed.BaseDialogFragment

class ShareDialog: BaseDialogFragment() {
    companion object {
        const val TAG_SHARE_DIALOG = "TAG_SHARE_DIALOG"
        fun newInstance(): ShareDialog {
            return ShareDialog()
        }
    }

    interface OnShareListener {
        fun onShareWxSession()
        fun onShareWxTimeline()
        fun onShareDialogDismiss()
    }

    /**
     * Nullable; while unset, every button only dismisses the dialog.
     */
    var listener: OnShareListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(activity!!, R.style.sc_Actionsheet_Theme)
        //填充布局
        val contentView = LayoutInflater.from(activity).inflate(R.layout.sc_ui_dialog_share, null, false)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        // Every dismissal, including a tap outside, goes to this fragment's own dismiss handling;
        // onShareDialogDismiss is only called from the cancel button in this class.
        dialog.setOnDismissListener(this)

        //初始化视图
        initView(contentView)

        //设置弹窗位于屏幕底部
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes.apply {
                gravity = Gravity.BOTTOM //显示在底部
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            window.attributes = params
            // Zero decor padding lets the MATCH_PARENT width reach both screen edges instead of
            // being inset by the window's own padding.
            window.decorView.setPadding(0,0,0,0)
        }
        return dialog
    }

    private fun initView(contentView: View) {
        //分享到微信聊天页
        contentView.findViewById<TextView>(R.id.share_wx_session).setOnClickListener {
            listener?.onShareWxSession()
            // The listener runs before dismissal here, whereas the cancel button dismisses first
            // and then notifies.
            dismissAllowingStateLoss()
        }

        //分享到微信动态
        contentView.findViewById<TextView>(R.id.share_wx_timeline).setOnClickListener {
            listener?.onShareWxTimeline()
            dismissAllowingStateLoss()
        }

        //取消
        contentView.findViewById<View>(R.id.share_btn_cancel).setOnClickListener {
            //取消的处理
            dismissAllowingStateLoss()
            listener?.onShareDialogDismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
