package unnamed

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.activity.StationPileListActivity
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean

/**
 * Des:  充电桩列表
 *
 */
abstract class AbsPileListFragment : BaseSwipeRefreshFragment<StationPileListPresenter, StationPileListContract.View, StationPileListAdapter>(), StationPileListContract.View {

    private var stationUuid: String? = null

    /**
     * stationUuid is only set when the host is a StationPileListActivity. Otherwise queries are
     * sent with an empty string.
     */
    override fun initData() {
        super.initData()
        if (activity is StationPileListActivity) {
            stationUuid = (activity as StationPileListActivity).stationUuid
        }
    }

    /**
     * Loading starts on the first time the fragment becomes visible rather than when it is
     * created, and the page-1 request runs behind a loading indicator.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        showLoading()
        onRefresh()
    }

    override fun initPresenter(): StationPileListPresenter {
        return StationPileListPresenter()
    }

    override fun getPullLayoutListAdapter(): StationPileListAdapter {
        return object : StationPileListAdapter(context!!) {

            override fun showTips(msg: String?) {
                this@AbsPileListFragment.showToast(msg)
            }
        }
    }

    override fun onRefresh() {
        mPresenter?.queryPileList(stationUuid ?: "", getDeviceType(), 1)
    }

    /**
     * Requests the page after the last one loaded. currentPage is updated only when a response
     * succeeds.
     */
    override fun loadMore() {
        mPresenter?.queryPileList(stationUuid ?: "", getDeviceType(), currentPage + 1)
    }

    override fun getWording(): Int {
        return R.string.sc_station_pile_no_data
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_station_icon_no_data
    }

    /**
     * Page 1 replaces the adapter data, and later pages append to it. A null data field shows the
     * empty view no matter which page was asked for.
     */
    override fun queryPileListSuccess(bean: ChargeStationPileBean?, currentPage: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        val isFirst = currentPage == 1
        this.currentPage = currentPage
        if (bean?.data != null) {
            if (isFirst) {
                (mPullLayoutListAdapter as StationPileListAdapter?)?.setData(bean.data)
            } else {
                (mPullLayoutListAdapter as StationPileListAdapter?)?.addData(bean.data)
            }
        } else {
            showEmptyView(getDrawableId(), getWording())
        }
        // The refresh state is ended on every success, including the empty case.
        refreshComplete()
    }

    /**
     * On error the current rows are kept and redrawn. currentPage stays unchanged, so the next
     * loadMore asks for the same page again.
     */
    override fun queryPileListError(code: Int?, message: String?) {
        showToast(message ?: "")
        (mPullLayoutListAdapter as StationPileListAdapter?)?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设备类型
     */
    abstract fun getDeviceType(): Int
}
