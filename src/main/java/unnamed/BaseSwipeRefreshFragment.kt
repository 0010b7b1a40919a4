/*
 * initView finds the pull layout, list, header and footer, and installs the layout manager,
 * divider and adapter from overridable hooks. It then turns the pull layout's state callbacks into
 * header and footer animations plus onRefresh or loadMore calls. Empty and no-network states use
 * one TextEmptyView that is created on demand over the list and removed through
 * hideEmptyOrErrorView. Subclasses keep hasMore current and call refreshComplete when a request
 * ends.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.ui.R
import com.alrebex.sc.ui.mvp.BasePresenter
import com.alrebex.sc.ui.view.DividerItemDecoration
import com.alrebex.sc.ui.view.EmptyRecyclerView
import com.alrebex.sc.ui.view.TextEmptyView
import com.alrebex.sc.ui.view.refresh.EasyPullLayoutJ
import com.alrebex.sc.ui.view.refresh.LoadingTextHeaderView
import com.alrebex.sc.ui.view.refresh.TextLoadMoreFooterView

/**
 * 下拉刷新列表Fragment: the fragment form of BaseSwipeRefreshActivity. Pulling the top edge calls
 * [onRefresh], pulling the bottom edge [loadMore] while [hasMore]; an empty list shows the
 * wording and icon the subclass gives (or the no-network view).
 */
abstract class BaseSwipeRefreshFragment<P : BasePresenter<V>, V : IBaseView, A : RecyclerView.Adapter<*>>
    : BaseLazyFragment<P, V>(), EmptyRecyclerView.OnEmptyViewListener {

    private var mHeaderView: LoadingTextHeaderView? = null
    private var mFooterView: TextLoadMoreFooterView? = null
    private var statusView: TextEmptyView? = null
    protected var mEmptyRecyclerView: EmptyRecyclerView? = null
    protected var mPullLayout: EasyPullLayoutJ? = null
    protected var mPullLayoutListAdapter: A? = null
    /**
     * Read on every pull from the bottom: while it is false, the footer shows no-more and the pull
     * ends at once instead of calling loadMore.
     */
    protected var hasMore = true
    protected var currentPage = 0
    protected var pageSize = 20
    /** The divider initView puts on the list; a page may take it off again. */
    protected lateinit var mDividerItemDecoration: RecyclerView.ItemDecoration

    override fun getLayoutId(): Int = R.layout.sc_ui_layout_refresh

    override fun initView(content: View) {
        super.initView(content)
        mPullLayout = content.findViewById(R.id.pull_layout)
        mEmptyRecyclerView = content.findViewById(R.id.pull_layout_content)
        mHeaderView = content.findViewById(R.id.pull_layout_header)
        mFooterView = content.findViewById(R.id.pull_layout_footer)
        mEmptyRecyclerView?.layoutManager = getLayoutManager()
        mDividerItemDecoration = getItemDecoration()
        mEmptyRecyclerView?.addItemDecoration(mDividerItemDecoration)
        mPullLayoutListAdapter = getPullLayoutListAdapter()
        mEmptyRecyclerView?.adapter = mPullLayoutListAdapter
        // Registering this fragment lets the list call back into showEmptyOrErrorView and
        // hideEmptyOrErrorView. onDestroyView removes it again, so the list keeps no reference to
        // a fragment whose view is gone.
        mEmptyRecyclerView?.setListener(this)
        // state 1: pulled from the top (refresh), state 3: pulled from the bottom (load more)
        mPullLayout?.addOnPullListener(object : EasyPullLayoutJ.OnPullListener() {
            override fun onStateEnded(state: Int) {
                // When a pull settles, that edge's indicator returns to its idle look, ready for
                // the next pull.
                if (state == 1) mHeaderView?.reset() else if (state == 3) mFooterView?.reset()
            }

            override fun onPull(state: Int, progress: Float, cancel: Boolean) {
                if (state == 1) {
                    // Only a progress of exactly 1.0 shows release-ready; any other value resets
                    // the header, so dragging back undoes the ready look.
                    if (progress == 1.0f) mHeaderView?.onReleaseReady() else mHeaderView?.reset()
                } else if (state == 3) {
                    when {
                        // No-more is checked first, so with hasMore false the footer says so
                        // however far the user pulls.
                        !hasMore -> mFooterView?.showNoMore()
                        progress == 1.0f -> mFooterView?.onReleaseReady()
                        else -> mFooterView?.reset()
                    }
                }
            }

            override fun onStateChanged(state: Int) {
                if (state == 1) {
                    mHeaderView?.startRefreshing()
                    onRefresh()
                } else if (state == 3) {
                    // With nothing more to load, refreshComplete stops the pull layout at once, so
                    // the footer does not stay open waiting for a load that never starts.
                    if (hasMore) {
                        mFooterView?.startRefreshing()
                        loadMore()
                    } else {
                        refreshComplete()
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        mEmptyRecyclerView?.setListener(null)
        super.onDestroyView()
    }

    override fun showEmptyOrErrorView() {
        // With a network, the empty view uses the subclass's icon and wording; without one, the
        // same status view shows its no-network form.
        if (NetworkUtils.isNetworkAvailable(context)) {
            showEmptyView(getDrawableId(), getWording())
        } else {
            showNetworkError()
        }
    }

    override fun hideEmptyOrErrorView() {
        removeView4Container()
    }

    /**
     * Lays the empty view over the list inside the fragment's container.
     */
    open fun showEmptyView(@DrawableRes drawable: Int, @StringRes string: Int) {
        // obtainStatusView gives null before the fragment's view or context exists, and then
        // nothing is shown.
        val view = obtainStatusView() ?: return
        view.setTextViewStyle(drawable)
        view.setWording(string)
        view.showEmptyState(true)
    }

    /** The page's own empty view (its drawable and wording). */
    fun showEmptyView() = showEmptyView(getDrawableId(), getWording())

    fun showNetworkError() {
        obtainStatusView()?.showEmptyState(false)
    }

    /**
     * Takes the empty or no-network view out of the container again.
     */
    open fun removeView4Container() {
        // The view is detached from its parent and the field cleared, so the next show builds and
        // adds a new one.
        statusView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        statusView = null
    }

    private fun obtainStatusView(): TextEmptyView? {
        // Reusing the existing view keeps repeated show calls from stacking several status views
        // in the container.
        statusView?.let { return it }
        val container = view as? ViewGroup ?: return null
        val ctx = context ?: return null
        return TextEmptyView(ctx).also {
            it.gravity = android.view.Gravity.CENTER
            // It is added as the last child at full size, so it is drawn above the list and covers
            // the container.
            container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            statusView = it
        }
    }

    protected fun checkIfEmpty() {
        mEmptyRecyclerView?.checkIfEmpty()
    }

    /**
     * Shows the refreshing header at once, as if the user had pulled.
     */
    protected fun startRefresh() {
        // Only the header animation starts here; onRefresh is not called, so the caller starts its
        // own request.
        mHeaderView?.startRefreshing()
    }

    protected fun refreshComplete() {
        // Ends the pull on either edge and hides the loading state; it belongs after every refresh
        // or load-more, whether it succeeded or failed.
        mPullLayout?.stop()
        hideLoading()
    }

    @StringRes
    protected open fun getWording(): Int = R.string.sc_ui_common_no_data

    @DrawableRes
    protected open fun getDrawableId(): Int = R.drawable.sc_ui_icon_no_data

    protected open fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    protected open fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decoration = DividerItemDecoration(context)
        decoration.setOffset(resources.getDimensionPixelSize(R.dimen.sc_ui_line_item_decoration))
        decoration.setEdgeOffsetEnabled(true)
        return decoration
    }

    protected abstract fun getPullLayoutListAdapter(): A?

    protected open fun onRefresh() {
    }

    protected open fun loadMore() {
    }

    /** The first load of the page: the same request as a pull from the top. */
    protected open fun loadData() {
        onRefresh()
    }
}
