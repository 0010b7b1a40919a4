/*
 * Four flags track whether the view exists, whether the first show and the first hide were already
 * reported, and whether a pause hid a page that was showing. Every visibility signal passes
 * through changeVisible, so each hook fires at the right time.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 懒加载Fragment: tells the page when the user first sees it and each later time it is shown or
 * hidden again (in a pager through the user-visible hint, in a container through hide/show, and
 * when the activity holding a shown page pauses and resumes).
 */
abstract class BaseLazyFragment<P : BasePresenter<V>, V : IBaseView> : BaseMvpFragment<P, V>() {

    private var isPrepared = false
    private var isFirstVisible = true
    private var isFirstInvisible = true
    private var isPausedShown = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPrepared = true
        // A pager may set the visible hint before the view exists, and changeVisible dropped that
        // call, so the page is checked once more here when the view is ready.
        if (userVisibleHint && !isHidden) {
            changeVisible(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        changeVisible(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // Only a page that onPause reported as hidden is reported visible again, so a page that
        // was never showing gets no onUserVisible on resume.
        if (isPausedShown) {
            isPausedShown = false
            onUserVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        // !isFirstVisible means the page has already been shown once, so a pause before that first
        // showing reports nothing.
        if (isPrepared && !isFirstVisible && userVisibleHint && !isHidden) {
            isPausedShown = true
            onUserInvisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        changeVisible(!hidden)
    }

    /**
     * Nothing is told before the view exists; the first showing after that is onFirstUserVisible.
     */
    private fun changeVisible(visible: Boolean) {
        if (!isPrepared) {
            return
        }
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false
                onFirstUserVisible()
            } else {
                onUserVisible()
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false
            onFirstUserInVisible()
        } else {
            onUserInvisible()
        }
    }

    override fun onDestroyView() {
        isPrepared = false
        // Resetting the flags makes the next view, such as the one created when the fragment
        // returns from the back stack, start again with onFirstUserVisible.
        isFirstVisible = true
        isFirstInvisible = true
        isPausedShown = false
        super.onDestroyView()
    }

    protected open fun onFirstUserVisible() {
    }

    protected open fun onUserVisible() {
    }

    protected open fun onFirstUserInVisible() {
    }

    protected open fun onUserInvisible() {
    }
}
