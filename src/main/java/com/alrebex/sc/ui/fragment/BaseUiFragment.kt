/*
 * Base for the app's fragments: onCreateView inflates the layout from getLayoutId, and
 * onViewCreated passes that view to initView and then runs initData, so views are found before
 * data loads. Loading and toasts go to a BaseUiActivity host when there is one. Under any other
 * host the fragment keeps its own LoadingDialog, which onDestroyView dismisses and drops.
 */
package com.alrebex.sc.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.LoadingDialog

/**
 * Fragment基类: inflates [getLayoutId], then calls [initView] with it and [initData].
 * Loading and toasts go through the hosting [BaseUiActivity] when there is one.
 */
abstract class BaseUiFragment : Fragment() {

    private var loadingDialog: LoadingDialog? = null

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    /**
     * Finds views in the inflated layout and sets listeners.
     */
    open fun initView(content: View) {
    }

    /**
     * Loads the fragment's data; runs after [initView].
     */
    open fun initData() {
    }

    open fun showLoading() {
        val host = activity ?: return
        if (host is BaseUiActivity) {
            host.showLoading()
            return
        }
        // The dialog is created once per view lifetime and reused; onDestroyView clears it, so a
        // later view builds a fresh one.
        val dialog = loadingDialog ?: LoadingDialog.create(host).also { loadingDialog = it }
        // Nothing is shown twice, and no dialog is opened over an activity that is already
        // finishing.
        if (!dialog.isShowing && !host.isFinishing) {
            dialog.showLoading()
        }
    }

    open fun hideLoading() {
        (activity as? BaseUiActivity)?.hideLoading()
        // Both are hidden, the host's loading and the fragment's own dialog, whichever of them is
        // up.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * The host page's error view, when the fragment's content could not be loaded.
     */
    open fun showErrorView() {
        (activity as? BaseUiActivity)?.showNetworkError()
    }

    fun showToast(message: CharSequence?) {
        val ctx = context ?: return
        // A null or empty message, or a detached fragment, shows nothing.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(ctx.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(@StringRes messageRes: Int) {
        // Goes through the CharSequence overload, so nothing shows while the fragment is detached
        // and context is null.
        showToast(context?.getString(messageRes))
    }

    override fun onDestroyView() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
