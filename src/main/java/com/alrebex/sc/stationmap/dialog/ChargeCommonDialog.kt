/*
 * A reusable two-button dialog fragment. Callers chain setters on a new instance to store the
 * title, content, button labels, image, layout and flags in fields. Nothing reaches the screen
 * until onCreateDialog inflates the layout and initView copies those fields into the views, so the
 * setters must be called before the dialog is created. Each button reports its side through
 * ButtonCallback and then dismisses. Every dismissal reaches OnDialogDismissListener through
 * onDismiss, and onDestroyView drops the view references and both listeners through release.
 */
package com.alrebex.sc.stationmap.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.stationmap.R
import unnamed.BaseDialogFragment

class ChargeCommonDialog : BaseDialogFragment() {

    private var tvContent: TextView? = null

    private var tvCancel: TextView? = null

    private var tvConfirm: TextView? = null

    private var imageView: ImageView? = null

    private var buttonCallback: ButtonCallback? = null

    private var titleStr: String? = null

    private var contentStr: String? = null

    private var confirmStr: String? = null

    private var cancelStr: String? = null

    private var imageResId: Int = 0

    /**
     * This is the default layout, which setLayoutId can replace. A replacement layout is searched
     * for the same view ids that initView looks up.
     */
    private var layoutId: Int = R.layout.sc_station_map_dialog_common_charging_h

    private var isShowCancelBtn: Boolean = true
    private var isGif: Boolean = false
    private var contentCanScroll: Boolean = false

    /**
     * Only controls dismissal on an outside touch, through setCanceledOnTouchOutside. Back-key
     * cancelling is set separately by setDialogCancelable, which applies to the fragment
     * immediately.
     */
    private var mCancelable = true

    private var mDialogDismissListener: OnDialogDismissListener? = null

    companion object {

        const val TAG_CHARGING_DIALOG = "charging_dialog"

        /**
         * 右边的按钮行为
         */
        const val BUTTON_CALLBACK_TYPE_POSITIVE = 0

        /**
         * 左边的按钮行为
         */
        const val BUTTON_CALLBACK_TYPE_NEGATIVE = -1

        fun newInstance(): ChargeCommonDialog {
            return ChargeCommonDialog()
        }

    }

    private var btnDivider: View? = null


    /**
     * 设置是否能取消
     */
    fun setDialogCancelable(isCancelable: Boolean): ChargeCommonDialog {
        // Unlike the other setters, this one takes effect right away on the fragment rather than
        // being stored for initView.
        setCancelable(isCancelable)
        return this
    }

    /**
     * 设置标题
     */
    fun setTitleStr(titleStr: String?): ChargeCommonDialog {
        this.titleStr = titleStr
        return this
    }

    fun setContentStr(contentStr: String?): ChargeCommonDialog {
        this.contentStr = contentStr
        return this
    }

    fun setContentCanScroll(canScroll: Boolean): ChargeCommonDialog {
        this.contentCanScroll = canScroll
        return this
    }

    fun setShowCancelBtn(showCancelBtn: Boolean): ChargeCommonDialog {
        this.isShowCancelBtn = showCancelBtn
        return this
    }

    /**
     * 设置右边按钮的文案
     */
    fun setConfirmStr(confirmStr: String?): ChargeCommonDialog {
        this.confirmStr = confirmStr
        return this
    }

    /**
     * 设置左边按钮的文案
     */
    fun setCancelStr(cancelStr: String?): ChargeCommonDialog {
        this.cancelStr = cancelStr
        return this
    }

    /**
     * 设置图片
     */
    fun setImageResId(imageResId: Int): ChargeCommonDialog {
        this.imageResId = imageResId
        return this
    }

    /**
     * 设置图片是否是gif
     */
    fun setIsGif(isGif: Boolean): ChargeCommonDialog {
        this.isGif = isGif
        return this
    }

    fun setButtonCallback(callback: ButtonCallback?): ChargeCommonDialog {
        this.buttonCallback = callback
        return this
    }

    fun setDialogDismissListener(listener: OnDialogDismissListener?): ChargeCommonDialog {
        this.mDialogDismissListener = listener
        return this
    }

    /**
     * 设置可否触摸外部
     */
    fun setCanceledOnTouchOutside(cancel: Boolean): ChargeCommonDialog {
        // Stored here and applied only when onCreateDialog builds the dialog, so calling it after
        // creation has no visible effect.
        mCancelable = cancel
        return this
    }

    fun setLayoutId(layoutId: Int): ChargeCommonDialog {
        this.layoutId = layoutId
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.scStationMapActionsheet_Theme)

        val rootView = LayoutInflater.from(activity).inflate(layoutId, null, false)
        dialog.setContentView(rootView)
        dialog.setCanceledOnTouchOutside(mCancelable)
        // The fragment registers itself as the dismiss listener, so every dismissal (button, back
        // key or outside touch) passes through the onDismiss override below.
        dialog.setOnDismissListener(this)

        initView(rootView)

        val window = dialog.window
        if (window != null) {
            // A colour value of 0 is fully transparent, so only the inflated layout's own
            // background is drawn.
            window.setBackgroundDrawable(ColorDrawable(0))
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The width comes from a dimension resource. When activity is null, it falls back to
            // WRAP_CONTENT.
            params.width = activity?.resources?.getDimensionPixelSize(R.dimen.sc_station_map_dialog_common_width)
                    ?: ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.decorView.setPadding(0, 0, 0, 0)
        }

        return dialog
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDialogDismissListener?.onDialogDismiss()
    }

    private fun initView(rootView: View) {
        val tvTitle = rootView.findViewById<TextView>(R.id.common_dialog_title)
        tvContent = rootView.findViewById(R.id.common_dialog_content)
        // Content only scrolls inside its TextView when setContentCanScroll(true) was called
        // before creation.
        if (contentCanScroll && tvContent != null) {
            tvContent?.movementMethod = ScrollingMovementMethod()
        }
        tvCancel = rootView.findViewById(R.id.common_dialog_left_btn)
        tvConfirm = rootView.findViewById(R.id.common_dialog_right_btn)
        btnDivider = rootView.findViewById(R.id.common_dialog_btn_divider)
        imageView = rootView.findViewById(R.id.common_dialog_image)
        tvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The callback runs before the dialog is dismissed. dismissAllowingStateLoss still
                // dismisses after the host's state has been saved, where a plain dismiss would
                // throw.
                buttonCallback?.onButtonClick(BUTTON_CALLBACK_TYPE_NEGATIVE)
                dismissAllowingStateLoss()
            }
        })

        tvConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                buttonCallback?.onButtonClick(BUTTON_CALLBACK_TYPE_POSITIVE)
                dismissAllowingStateLoss()
            }
        })

        // With a null or empty title, the title view keeps the visibility given by the layout.
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.text = titleStr
            tvTitle.visibility = View.VISIBLE
        }

        tvContent?.text = contentStr

        // The divider is shown or hidden together with the left button, so a dialog with only the
        // right button shows no separator.
        if (isShowCancelBtn) {
            tvCancel?.visibility = View.VISIBLE
            btnDivider?.visibility = View.VISIBLE
        } else {
            tvCancel?.visibility = View.GONE
            btnDivider?.visibility = View.GONE
        }

        // Null or empty labels leave the layout's default button text in place.
        if (!cancelStr.isNullOrEmpty()) {
            tvCancel?.text = cancelStr
        }

        if (!confirmStr.isNullOrEmpty()) {
            tvConfirm?.text = confirmStr
        }

        // An imageResId of 0 means no image, and the image view then keeps its layout visibility.
        // Otherwise, isGif chooses between ImageLoader.loadGif and a plain setImageResource.
        if (imageResId != 0) {
            if (isGif) {
                ImageLoader.loadGif(activity,
                        imageView, imageResId)
            } else {
                imageView?.setImageResource(imageResId)
            }
            imageView?.visibility = View.VISIBLE
        }


    }


    override fun onDestroyView() {
        // This runs before super. Because the callbacks are cleared too, a view that is created
        // again has no listeners unless they are set again. The stored strings and flags are kept.
        release()
        super.onDestroyView()
    }

    fun release() {
        tvContent = null
        tvCancel = null
        tvConfirm = null
        btnDivider = null
        imageView = null
        buttonCallback = null
        mDialogDismissListener = null
    }

    /** 按钮行为的回调 */
    interface ButtonCallback {
        /**
         * type is BUTTON_CALLBACK_TYPE_POSITIVE (0) for the right button or
         * BUTTON_CALLBACK_TYPE_NEGATIVE (-1) for the left button.
         */
        fun onButtonClick(type:Int)
    }

    interface OnDialogDismissListener {
        /**
         * Called from onDismiss after super.onDismiss, for every way the dialog closes.
         */
        fun onDialogDismiss()
    }
}
