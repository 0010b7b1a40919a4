/*
 * Gives every page a shared frame. onCreate sets the base layout and looks up the header, content
 * and status views. It then inflates the page's layoutId into the content container and calls
 * initData before initContentView. Subclasses set up the header through the setters here and show
 * loading, empty or network-error states over their content. The view fields are nullable and the
 * helpers use safe calls, so a base layout lacking one of these views only disables the helpers
 * that use it.
 */
package com.alrebex.sc.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alrebex.sc.ui.R
import com.alrebex.sc.ui.view.LoadingDialog
import com.alrebex.sc.ui.view.TextEmptyView

/**
 * 页面基类: a header bar (back, title, right action) above the page's own layout, with a loading
 * dialog, an empty/no-network view over the content, and toasts.
 * onCreate sets the layout, then calls [initData] and [initContentView].
 */
abstract class BaseUiActivity : AppCompatActivity() {

    /**
     * The page's own layout, placed below the header.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * false hides the header bar; read once in onCreate.
     */
    open var isShowHeader: Boolean = true

    private var headerLayout: View? = null
    private var titleView: TextView? = null
    private var rightView: TextView? = null
    private var contentLayout: ViewGroup? = null
    private var statusView: TextEmptyView? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Only the last view given to setHeaderView is kept here for setHeaderActionVisible.
     */
    private var headerActionView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sc_ui_activity_base)
        headerLayout = findViewById(R.id.sc_ui_header)
        titleView = findViewById(R.id.tv_header_title)
        rightView = findViewById(R.id.tv_header_right)
        contentLayout = findViewById(R.id.fl_base_content)
        statusView = findViewById(R.id.tv_base_status)
        // isShowHeader is read only here, so later changes to it have no effect.
        // setHeaderTransparent can still show the header again.
        headerLayout?.visibility = if (isShowHeader) View.VISIBLE else View.GONE
        findViewById<View>(R.id.header_left)?.setOnClickListener { onHeadLeftClicked() }
        rightView?.setOnClickListener { onHeadRightClicked() }
        contentLayout?.setBackgroundColor(ContextCompat.getColor(this, getBackgroundColor()))
        // attachToRoot is true, so the page's views become children of the content container.
        LayoutInflater.from(this).inflate(layoutId, contentLayout, true)
        // Moves the status view to the front of its parent's drawing order, so the content
        // inflated just before does not cover it.
        statusView?.bringToFront()
        // initData first: BaseMvpActivity makes the presenter there, and pages use it (and the data
        // it sets up) in initContentView.
        initData()
        initContentView()
    }

    /**
     * Colour resource behind the page's layout.
     */
    @ColorRes
    open fun getBackgroundColor(): Int = R.color.sc_ui_color_background

    /**
     * Finds views and sets listeners; runs after [initData].
     */
    open fun initContentView() {
    }

    /**
     * Sets up the page's data and presenter; runs right after the layout is set.
     */
    open fun initData() {
    }

    /**
     * The header's back button: closes the page.
     */
    open fun onHeadLeftClicked() {
        closePage()
    }

    /**
     * The header's right text.
     */
    open fun onHeadRightClicked() {
    }

    fun closePage() {
        finish()
    }

    /**
     * The container that holds the page's own layout.
     */
    fun getContentLayout(): ViewGroup? = contentLayout

    /**
     * Height of the header bar in pixels, 0 while hidden.
     */
    fun getHeaderHeight(): Int = if (headerLayout?.visibility == View.VISIBLE) headerLayout?.height ?: 0 else 0

    /**
     * Shows the header bar (also on pages that start without it), with a transparent background
     * over a picture or the plain white one.
     */
    fun setHeaderTransparent(transparent: Boolean) {
        // Forces the header visible even when isShowHeader hid it.
        headerLayout?.visibility = View.VISIBLE
        headerLayout?.setBackgroundColor(
            if (transparent) Color.TRANSPARENT else ContextCompat.getColor(this, R.color.sc_ui_color_white))
    }

    /**
     * Restyles the page's own header actions (those given to [setHeaderView]) for a transparent or
     * a solid header; pages with such actions override it.
     */
    open fun resetHeaderOtherResource(isTranslate: Boolean) {
    }

    fun setBackIcon(@DrawableRes drawableId: Int) {
        findViewById<TextView>(R.id.header_left)?.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    /**
     * The header title's colour, given as a colour resource (the window title is not used).
     */
    override fun setTitleColor(@ColorRes colorRes: Int) {
        titleView?.setTextColor(ContextCompat.getColor(this, colorRes))
    }

    /**
     * A selected title scrolls when it is longer than the header.
     */
    fun setTitleSelected() {
        titleView?.ellipsize = TextUtils.TruncateAt.MARQUEE
        // The marquee runs only while the TextView is selected, so ellipsize alone does not
        // scroll.
        titleView?.isSelected = true
    }

    /**
     * Shows or hides the actions given to [setHeaderView].
     */
    fun setHeaderActionVisible(visible: Boolean) {
        headerActionView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitleText(@StringRes titleRes: Int) {
        setTitleText(getString(titleRes))
    }

    fun setTitleText(title: CharSequence?) {
        // null clears the title.
        titleView?.text = title ?: ""
    }

    /**
     * A small line under the title; empty hides it.
     */
    fun setSubtitle(subtitle: CharSequence?) {
        val view = findViewById<TextView>(R.id.tv_header_subtitle) ?: return
        view.text = subtitle ?: ""
        // null and empty both hide the line.
        view.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setHeadRightText(@StringRes textRes: Int) {
        // Setting right text also makes the right view visible.
        rightView?.visibility = View.VISIBLE
        rightView?.setText(textRes)
    }

    fun setHeadRightTextColor(@ColorRes colorRes: Int) {
        rightView?.setTextColor(ContextCompat.getColor(this, colorRes))
    }

    fun setHeadRightEnabled(enabled: Boolean) {
        rightView?.isEnabled = enabled
    }

    /**
     * Right action as text with an icon on its left.
     */
    open fun setHeaderRight(@StringRes stringId: Int, @DrawableRes drawableId: Int) {
        setHeadRightText(stringId)
        // The icon goes on the left side, and the other sides are cleared.
        rightView?.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    /**
     * A custom view at the header's right end, in place of the right text.
     */
    fun setHeaderView(view: View) {
        // The right text is hidden even when the header is not a ViewGroup and the view is never
        // added.
        rightView?.visibility = View.GONE
        headerActionView = view
        (headerLayout as? ViewGroup)?.addView(view, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // These layout params suit a RelativeLayout header and pin the view to its right edge.
            // Calling this twice adds both views.
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        })
    }

    fun showLoading() {
        // A finishing page gets no dialog, since its window is going away.
        if (isFinishing) {
            return
        }
        // The dialog is created once and reused, and showLoading is skipped while it is already
        // visible.
        val dialog = loadingDialog ?: LoadingDialog.create(this).also { loadingDialog = it }
        if (!dialog.isShowing) {
            dialog.showLoading()
        }
    }

    fun hideLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Covers the content with an icon and a text.
     */
    open fun showEmptyView(@DrawableRes drawableId: Int, @StringRes wording: Int) {
        statusView?.setTextViewStyle(drawableId)
        statusView?.setWording(wording)
        // true is the empty state with the icon and wording set above. showNetworkError passes
        // false.
        statusView?.showEmptyState(true)
    }

    fun showEmptyView() {
        showEmptyView(R.drawable.sc_ui_icon_no_data, R.string.sc_ui_common_no_data)
    }

    fun showNetworkError() {
        statusView?.showEmptyState(false)
    }

    fun hideStatusView() {
        statusView?.hide()
    }

    fun showToast(message: CharSequence?) {
        // Null or empty messages show nothing. The application context keeps the toast from
        // holding this activity.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(@StringRes messageRes: Int) {
        showToast(getString(messageRes))
    }

    override fun onDestroy() {
        // The dialog is dismissed before the window goes away, and the reference is dropped so it
        // does not keep this activity.
        hideLoading()
        loadingDialog = null
        super.onDestroy()
    }
}
