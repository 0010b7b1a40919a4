/*
 * Builds a paged list screen from a pull layout that wraps an empty-aware RecyclerView with a
 * loading header and a load-more footer. It rests on the presenter-attaching base class, and
 * initContentView wires the views once the base layout is set. Pull events drive the header and
 * footer visuals and call the overridable onRefresh or loadMore hooks. Subclasses keep hasMore and
 * mCurrentPage in step with each response, and call refreshComplete so the pull layout stops and
 * the spinner hides.
 */
package com.alrebex.sc.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.ui.R
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView
import com.alrebex.sc.ui.view.DividerItemDecoration
import com.alrebex.sc.ui.view.EmptyRecyclerView
import com.alrebex.sc.ui.view.refresh.EasyPullLayoutJ
import com.alrebex.sc.ui.view.refresh.LoadingTextHeaderView
import com.alrebex.sc.ui.view.refresh.TextLoadMoreFooterView
import unnamed.NetworkUtils

/**
 * <p>Title: BaseSwipeRefreshActivity</p>
 * <p>Description: Activity with Swipe Refresh</p>
 */
abstract class BaseSwipeRefreshActivity<P : BasePresenter<V>, V : IBaseView, A : RecyclerView.Adapter<*>>
    : BaseMvpActivity<P, V>(), EmptyRecyclerView.OnEmptyViewListener {

    /**
     * Header view
     */
    private var mHeaderView: LoadingTextHeaderView? = null
    /**
     * Bottom view
     */
    private var mFooterView: TextLoadMoreFooterView? = null
    /**
     * RecyclerView
     */
    protected var mEmptyRecyclerView: EmptyRecyclerView? = null
    /**
     * Swipe Layout
     */
    protected var mPullLayout: EasyPullLayoutJ? = null
    /**
     * RecyclerView 的适配器
     */
    protected var mPullLayoutListAdapter: A? = null
    /**
     * 分割线
     */
    protected lateinit var mItemDecoration: RecyclerView.ItemDecoration
    /**
     * 是否可以加载更多
     */
    protected var hasMore = true
    /**
     * 当前加载页数
     */
    protected var mCurrentPage = 0
    /**
     * 每页加载个数
     */
    protected var mPageSize = 20


    /**
     * Subclasses that override this layout must still supply the pull_layout ids looked up in
     * initContentView.
     */
    override val layoutId = R.layout.sc_ui_layout_refresh

    override fun initContentView() {
        super.initContentView()
        mPullLayout = findViewById(R.id.pull_layout)
        mEmptyRecyclerView = findViewById(R.id.pull_layout_content)
        mHeaderView = findViewById(R.id.pull_layout_header)
        mFooterView = findViewById(R.id.pull_layout_footer)
        // This runs after super.initContentView, so the presenter is attached before the views are
        // wired.
        mEmptyRecyclerView?.layoutManager = layoutManager
        // mItemDecoration is only assigned when the RecyclerView was found; reading it otherwise
        // throws UninitializedPropertyAccessException.
        mEmptyRecyclerView?.let {
            mItemDecoration = itemDecoration
            it.addItemDecoration(mItemDecoration)
        }
        // The subclass adapter is fetched once here; a null result leaves the RecyclerView without
        // an adapter.
        mPullLayoutListAdapter = getPullLayoutListAdapter()
        mEmptyRecyclerView?.adapter = mPullLayoutListAdapter
        mEmptyRecyclerView?.setListener(this)
        // state 1: pulled from the top (refresh), state 3: pulled from the bottom (load more)
        mPullLayout?.addOnPullListener(object : EasyPullLayoutJ.OnPullListener() {

            // On ending a state, its header or footer returns to its idle look before the base
            // handling runs.
            override fun onStateEnded(state: Int) {
                when (state) {
                    1 -> {
                        mHeaderView?.reset()
                    }
                    3 -> {
                        mFooterView?.reset()
                    }
                }
                super.onStateEnded(state)
            }

            // Header and footer feedback changes only while cancel is true; other pull events are
            // ignored here.
            override fun onPull(state: Int, progress: Float, cancel: Boolean) {
                if (!cancel) {
                    return
                }
                if (state == 1) {
                    // Ready-to-release shows only at exactly full progress; for example, 0.99
                    // still resets the header.
                    if (progress == 1.0f) {
                        mHeaderView?.onReleaseReady()
                    } else {
                        mHeaderView?.reset()
                    }
                } else if (state == 3) {
                    if (hasMore) {
                        if (progress == 1.0f) {
                            mFooterView?.onReleaseReady()
                        } else {
                            mFooterView?.reset()
                        }
                    } else {
                        mFooterView?.showNoMore()
                    }
                }
            }

            // Entering a state starts the matching animation and hook; when no page is left,
            // load-more ends at once.
            override fun onStateChanged(state: Int) {
                if (state == 1) {
                    mHeaderView?.startRefreshing()
                    onRefresh()
                } else if (state == 3) {
                    if (hasMore) {
                        mFooterView?.startRefreshing()
                        loadMore()
                    } else {
                        // This stops the pull layout and hides loading, so the footer does not
                        // stay stuck mid-pull.
                        refreshComplete()
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        // The presenter is detached in super.onDestroy before the empty-view listener is cleared.
        super.onDestroy()
        mEmptyRecyclerView?.setListener(null)
    }

    override fun showEmptyOrErrorView() {
        // Subclasses choose the empty view by overriding drawableId and wording; without a
        // network, the network error view shows instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showEmptyView(drawableId, wording)
        } else {
            showNetworkError()
        }
    }

    override fun hideEmptyOrErrorView() {
        hideStatusView()
    }

    /**
     * 检查是否为空
     */
    /**
     * First load of the page: paging starts over and the loading spinner shows until the answer.
     */
    protected fun initRefresh() {
        // Paging restarts at 1 here, while initPullLayout restarts it at 0.
        mCurrentPage = 1
        hasMore = true
        showLoading()
    }

    protected fun checkIfEmpty() {
        mEmptyRecyclerView?.checkIfEmpty()
    }

    /**
     * 空布局的提示文案
     */
    protected open val wording: Int = R.string.sc_ui_common_no_net

    /**
     * 空布局的提示图片
     */
    protected open val drawableId: Int = R.drawable.sc_ui_icon_no_net

    /**
     * RecyclerView 的布局管理器
     */
    protected open val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)

    /**
     * Each read builds a new divider with edge offsets; initContentView reads it once.
     */
    private val itemDecoration: RecyclerView.ItemDecoration
        get() {
            val itemDecoration = DividerItemDecoration(this)
            itemDecoration.setOffset(resources.getDimensionPixelSize(R.dimen.sc_ui_line_item_decoration))
            itemDecoration.setEdgeOffsetEnabled(true)
            return itemDecoration
        }

    /**
     * 生成适配器
     *
     * @return 相应的适配器
     */
    protected abstract fun getPullLayoutListAdapter(): A?

    /**
     * 刷新结束
     */
    protected fun refreshComplete() {
        // This is the single exit for both pull directions and for the first load started by
        // initRefresh.
        mPullLayout?.stop()
        hideLoading()
    }

    /**
     * Back to the first page: paging starts over and the pull layout comes to rest.
     */
    protected fun initPullLayout() {
        // Unlike initRefresh, this shows no loading spinner.
        mCurrentPage = 0
        hasMore = true
        mPullLayout?.stop()
    }

    /**
     * 下拉刷新
     */
    protected open fun onRefresh() {

    }

    /**
     * 加载更多
     */
    protected open fun loadMore() {

    }
}
