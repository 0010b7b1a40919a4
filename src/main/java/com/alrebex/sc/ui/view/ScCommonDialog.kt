/*
 * A centered confirm dialog fragment configured by chained setters, each storing a value in a
 * field and returning the same instance. Nothing touches views until onCreateDialog inflates
 * layoutId and initView copies the stored fields onto the found views, so configuration must
 * happen before show. A click on either button reports its type to ButtonCallback, then dismisses
 * the dialog. Every dismissal reaches onDismiss, which notifies OnDialogDismissListener, and
 * onDestroyView drops the view and listener references.
 */
package com.alrebex.sc.ui.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.ui.R
import unnamed.BaseDialogFragment

/**
 * @Description
 *
 * 配置例子：
 *
 *        ScCommonDialog.newInstance().setDialogCancelable(false)
    .setTitleStr("hahaha")
    .setContentStr("是吗？")
    .setContentCanScroll(true)
    .setCancelStr("哈哈")
    .setConfirmStr("嘿嘿")
    .setButtonCallback(object : ScCommonDialog.ButtonCallback {
    override fun onButtonClick(type: Int) {
    if (type == ScCommonDialog.BUTTON_CALLBACK_TYPE_POSITIVE) {
    }

    if (type == ScCommonDialog.BUTTON_CALLBACK_TYPE_NEGATIVE) {
    finish()
    }
    }
    })
    .setDialogDismissListener(object : ScCommonDialog.OnDialogDismissListener {
    override fun onDialogDismiss() {
    }
    })
    .show(supportFragmentManager, ScCommonDialog.TAG_COMMON_DIALOG)

 */
class ScCommonDialog : BaseDialogFragment() {

    /**
     * The two callback types are the only values passed to onButtonClick: the left button sends -1
     * and the right button sends 0.
     */
    companion object {
        /**
         * 通用对话框类型的TAG
         */
        const val TAG_COMMON_DIALOG = "sc_dialog"

        /**
         * 对话框回调类型：确定
         */
        const val BUTTON_CALLBACK_TYPE_POSITIVE = 0

        /**
         * 对话框回调类型：取消
         */
        const val BUTTON_CALLBACK_TYPE_NEGATIVE = -1

        /**
         * 获取Dialog实例
         */
        fun newInstance(): ScCommonDialog {
            // No arguments bundle is set, so the whole configuration lives only in the instance's
            // fields.
            return ScCommonDialog()
        }

    }

    /**
     * 显示内容View
     */
    private var contentView: TextView? = null

    /**
     * 取消/不同意 按钮
     */
    private var leftButton: TextView? = null

    /**
     * 确定/同意 按钮
     */
    private var rightButton: TextView? = null

    /**
     * 不显示取消按钮时，解决分割线的问题
     */
    private var btnDivider: View? = null

    /**
     * 显示的图片
     */
    private var imageView: ImageView? = null

    /**
     * 按钮的回调
     */
    private var buttonCallback: ButtonCallback? = null

    /**
     * 显示的标题
     */
    private var titleStr: String? = null

    /**
     * 显示的内容
     */
    private var contentStr: String? = null

    /**
     * 确认按钮的文字内容
     */
    private var confirmStr: String? = null

    /**
     * 取消按钮的文字内容
     */
    private var cancelStr: String? = null

    /**
     * 显示图片的ID
     */
    private var imageResId: Int = 0

    /**
     * 确认按钮的文字颜色ID
     */
    @ColorRes private var confirmColorResId: Int = 0

    /**
     * 当前的布局ID
     */
    @LayoutRes private var layoutId = R.layout.sc_ui_common_dialog_h

    /**
     * 是否显示取消按钮
     */
    private var isShowCancelBtn = true

    /**
     * 是否是GIF图片
     */
    private var isGif = false

    /**
     * 内容否滑动， 默认不能滑动
     */
    private var contentCanScroll = false

    /**
     * 点击对话框外部时是否取消
     */
    private  var canceledOnTouchOutside = true

    /**
     * Invoked from onDismiss after every dismissal, whether from a button, the back key or an
     * outside touch, and cleared by release.
     */
    private var dialogDismissListener: OnDialogDismissListener? = null

    fun setDialogCancelable(isCancelable: Boolean): ScCommonDialog {
        // This writes the fragment's own cancelable property rather than a field of this class, so
        // it controls whether the back key can cancel the dialog.
        this.isCancelable = isCancelable
        return this
    }

    fun setTitleStr(titleStr: String?): ScCommonDialog {
        this.titleStr = titleStr
        return this
    }

    fun setContentStr(contentStr: String?): ScCommonDialog {
        this.contentStr = contentStr
        return this
    }

    fun setContentCanScroll(canScroll: Boolean): ScCommonDialog {
        this.contentCanScroll = canScroll
        return this
    }

    /**
     * 是否显示取消功能的按钮
     */
    fun setShowCancelBtn(showCancelBtn: Boolean): ScCommonDialog {
        this.isShowCancelBtn = showCancelBtn
        return this
    }

    /**
     * Zero, the default, leaves the right button with the text color from the layout.
     */
    fun setConfirmColorResId(@ColorRes colorResId: Int): ScCommonDialog {
        this.confirmColorResId = colorResId
        return this
    }

    fun setConfirmStr(confirmStr: String?): ScCommonDialog {
        this.confirmStr = confirmStr
        return this
    }

    /**
     * Zero, the default, means no image: initView leaves the image view untouched and does not
     * make it visible.
     */
    fun setImageResId(imageResId: Int): ScCommonDialog {
        this.imageResId = imageResId
        return this
    }

    fun setCancelStr(cancelStr: String?): ScCommonDialog {
        this.cancelStr = cancelStr
        return this
    }

    fun setIsGif(isGif: Boolean): ScCommonDialog {
        this.isGif = isGif
        return this
    }

    /**
     * A replacement layout should use the same common_dialog_* ids, because any missing id yields
     * a null view that the safe calls below simply skip.
     */
    fun setLayoutId(@LayoutRes layoutId: Int): ScCommonDialog {
        this.layoutId = layoutId
        return this
    }

    /**
     * Stored here and applied to the Dialog only when onCreateDialog builds it.
     */
    fun setCanceledOnTouchOutside(cancel: Boolean): ScCommonDialog {
        this.canceledOnTouchOutside = cancel
        return this
    }

    /**
     * 设置按钮点击事件
     */
    fun setButtonCallback(buttonCallback: ButtonCallback?): ScCommonDialog {
        this.buttonCallback = buttonCallback
        return this
    }

    /**
     * 设置对话框消失的监听
     */
    fun setDialogDismissListener(listener: OnDialogDismissListener?): ScCommonDialog {
        this.dialogDismissListener = listener
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fields set by the caller are not restored with the fragment (after a rotation or a
        // restored process), so the recreated dialog closes instead of showing without them.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.sc_Actionsheet_Theme)
        // Inflated with a null parent, so the root's XML layout params are ignored, and the window
        // size is set explicitly below.
        val rootView = LayoutInflater.from(activity).inflate(layoutId, null, false)
        dialog.setContentView(rootView)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Routes the Dialog's dismiss event to this fragment's onDismiss, which forwards it to
        // dialogDismissListener.
        dialog.setOnDismissListener(this)
        //初始化所有的UI
        initView(rootView)
        val window = dialog.window
        if (window != null) {
            // 设置对话框的背景色透明
            window.setBackgroundDrawable(ColorDrawable(0))
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The width comes from a dimension resource and falls back to WRAP_CONTENT when the
            // fragment has no activity.
            lp.width = activity?.resources?.getDimensionPixelSize(R.dimen.sc_ui_common_dialog_width) ?: WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            //dialog内内容没有填满，去掉左右间距
            window.decorView.setPadding(0, 0, 0, 0)
        }

        return dialog
    }


    override fun onDismiss(dialog: DialogInterface) {
        // The fragment's own dismiss handling runs first, and only then is the caller's listener
        // notified.
        super.onDismiss(dialog)
        dialogDismissListener?.onDialogDismiss()
    }

    private fun initView(rootView: View) {
        val titleView = rootView.findViewById<TextView>(R.id.common_dialog_title)
        contentView = rootView.findViewById(R.id.common_dialog_content)
        //是否允许提示内容滚动
        if (contentCanScroll && contentView != null) {
            contentView!!.movementMethod = ScrollingMovementMethod()
        }
        leftButton = rootView.findViewById(R.id.common_dialog_left_btn)
        rightButton = rootView.findViewById(R.id.common_dialog_right_btn)
        btnDivider = rootView.findViewById(R.id.common_dialog_btn_divider)
        imageView = rootView.findViewById(R.id.common_dialog_image)

        //左侧按钮为取消回调
        leftButton?.setOnClickListener {
            // The callback runs before the dismiss, so when the right button is clicked the caller
            // sees type 0 and then onDialogDismiss, in that order.
            buttonCallback?.onButtonClick(BUTTON_CALLBACK_TYPE_NEGATIVE)
            // dismissAllowingStateLoss lets a click that arrives after the activity saved its
            // state close the dialog without throwing.
            dismissAllowingStateLoss()
        }
        rightButton?.setOnClickListener {
            buttonCallback?.onButtonClick(BUTTON_CALLBACK_TYPE_POSITIVE)
            dismissAllowingStateLoss()
        }

        //标题内容
        if (!TextUtils.isEmpty(titleStr)) {
            // With an empty or null title the title view keeps whatever visibility the layout
            // gives it.
            titleView?.text = titleStr
            titleView?.visibility = View.VISIBLE
        }
        // A null contentStr sets empty text on the content view.
        contentView?.text = contentStr
        //取消按钮情况初始化
        if (isShowCancelBtn) {
            leftButton?.visibility = View.VISIBLE
            btnDivider?.visibility = View.VISIBLE
        } else {
            leftButton?.visibility = View.GONE
            btnDivider?.visibility = View.GONE
        }
        // An empty or null cancelStr keeps the left button text from the layout, and confirmStr
        // works the same way for the right button.
        if (!TextUtils.isEmpty(cancelStr)) {
            leftButton?.text = cancelStr
        }
        if (!TextUtils.isEmpty(confirmStr)) {
            rightButton?.text = confirmStr
        }
        if (confirmColorResId != 0) {
            rightButton?.setTextColor(resources.getColor(confirmColorResId))
        }
        if (imageResId != 0) {
            if (isGif) {
                // For a GIF, loading is handed to ImageLoader with the activity; otherwise the
                // resource is set directly on the view.
                ImageLoader.loadGif(activity, imageView, imageResId)
            } else {
                imageView?.setImageResource(imageResId)
            }
            imageView?.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        // References are cleared before the view is destroyed, so a reused instance has lost its
        // callback and dismiss listener and needs them set again.
        release()
        super.onDestroyView()
    }

    /**
     * Calling this while the dialog is showing is tolerated: the click listeners use safe calls,
     * so a click then only dismisses the dialog.
     */
    fun release() {
        contentView = null
        leftButton = null
        rightButton = null
        btnDivider = null
        imageView = null
        buttonCallback = null
        dialogDismissListener = null
    }

    /**
     * For example, tapping the left button calls onButtonClick(-1), which equals
     * BUTTON_CALLBACK_TYPE_NEGATIVE.
     */
    interface ButtonCallback {

        /**
         * 点击按钮回调
         */
        fun onButtonClick(type: Int)
    }

    /**
     * Called after the fragment's own dismiss handling, and also when the dialog is cancelled
     * rather than closed by a button.
     */
    interface OnDialogDismissListener {
        /**
         * 弹框dismiss回调
         */
        fun onDialogDismiss()
    }
}
