/*
 * Loads a coupon list page by page, filtered by the status each subclass returns from getStatus;
 * that value goes to the adapter and to every queryList call. A refresh asks for page 1 and
 * loadMore asks for currentPage + 1. queryListSuccess stores the page the presenter returns, then
 * replaces the data for page 1 or appends later pages. The first load starts when the fragment
 * first becomes visible to the user. Expanding a coupon can scroll the list so the bottom of the
 * expanded card is shown.
 */
package unnamed

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.CouponItemBean

abstract class CouponListFragment :
        BaseSwipeRefreshFragment<CouponListPresenter, CouponListContract.View, CouponListAdapter>(),
        CouponListContract.View {
    override fun initPresenter(): CouponListPresenter {
        return CouponListPresenter()
    }
    
    override fun getPullLayoutListAdapter(): CouponListAdapter {
        // The fragment must be attached, because context is forced non-null here.
        return CouponListAdapter(context!!, getStatus()).apply {
            setOnCouponExpandListener(onCouponExpandListener =
                    object : CouponListAdapter.OnCouponExpandListener {
                        override fun OnCouponExpand(pos: Int) {
                            mPos = pos
                            mEmptyRecyclerView?.layoutManager?.run {
                                if (this is LinearLayoutManager) {
                                    val firstVisibleItemPosition =
                                            this.findFirstVisibleItemPosition()
                                    // getChildAt counts only laid-out children, so the adapter
                                    // position is offset by the first visible one: pos 7 with
                                    // first visible 4 gives child 3.
                                    val couponExpandView = mEmptyRecyclerView!!.getChildAt(mPos!! -
                                            firstVisibleItemPosition)
                                    // One Handler is created lazily and reused for every later
                                    // expand.
                                    if (mHandler == null) {
                                        mHandler = Handler()
                                    }
                                    // When the expanded coupon is the last visible item, scroll so its bottom edge is shown
                                    mHandler?.postDelayed(
                                            {
                                                // The last visible position and the card height are
                                                // both read after the 200 ms delay, so they reflect
                                                // the layout at that moment.
                                                val lastVisibleItemPosition =
                                                        this.findLastVisibleItemPosition()
                                                if (mPos != null && mPos == lastVisibleItemPosition) {
                                                    // cTop is the card's bottom edge measured from the
                                                    // list's top. For example, a card top at 900 on
                                                    // screen with height 300 and a list top at 100 gives
                                                    // 1100; with a list height of 1000, the list scrolls
                                                    // by 100 so the card's bottom meets the list's
                                                    // bottom.
                                                    val cTop: Int =
                                                            getLocationY(couponExpandView) + couponExpandView.height -
                                                                    getLocationY(mEmptyRecyclerView!!)
                                                    mEmptyRecyclerView!!.smoothScrollBy(
                                                            0,
                                                            cTop -
                                                                    mEmptyRecyclerView!!.height
                                                    )
                                                }
                                            },
                                            200L
                                    )
                                }
                            }
                        }
                    }
            )
        }
    }
    
    interface OnCountListener {
        fun onCount(count: Int?)
    }
    
    private fun getLocationY(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }


    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        startRefresh()
        onRefresh()
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_message_icon_no_data
    }

    override fun onRefresh() {
        currentPage = 1
        mPresenter?.queryList(getStatus(), currentPage = currentPage, pageSize = pageSize)
    }

    override fun loadMore() {
        // currentPage is not advanced here; queryListSuccess sets it from the response. After a
        // failed load, the next loadMore asks for the same page again.
        mPresenter?.queryList(getStatus(), currentPage = currentPage + 1, pageSize = pageSize)
    }

    override fun queryListSuccess(
            list: List<CouponItemBean>?,
            currentPage: Int,
            count: Int,
            hasMore: Boolean
    ) {
        this.hasMore = hasMore
        val isFirstPage = currentPage == 1

        this.currentPage = currentPage
        // The total count is reported even when the list is null.
        mOnCountListener?.onCount(count)
        if (list != null) {
            if (isFirstPage) {
                mPullLayoutListAdapter?.setData(list)
            } else {
                mPullLayoutListAdapter?.addData(list)
            }
        } else {
            // Only a null list reaches checkIfEmpty; an empty list on page 1 still goes to
            // setData.
            checkIfEmpty()
        }
        refreshComplete()
    }

    override fun queryListFail(code: Int?, message: String?) {
        // A null message shows an empty toast. Either way, the adapter is redrawn and the refresh
        // is completed.
        showToast(message ?: "")
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    fun setOnCountListener(onCountListener: OnCountListener) {
        mOnCountListener = onCountListener
    }

    /**
     * The subclass's status value, passed once to the adapter and again to every queryList call.
     */
    abstract fun getStatus(): Int

    private var mPos: Int? = null
    private var mHandler: Handler? = null

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private var mOnCountListener: OnCountListener? = null
}
