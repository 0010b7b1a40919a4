/*
 * Shows the user's collected stations through the shared station-list base, with a
 * StationCollectPresenter fetching pages and deleting entries. Refresh asks for page 1, and
 * loadMore asks for the page after mPage. Cancelling a collection goes through a confirm dialog.
 * On success the row is removed locally and the station map provider is told the station is no
 * longer collected. A uuid stored in mDeleteStationUuid is removed from the list the next time the
 * fragment becomes visible, and the field is then cleared.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.dialog.ChargeCommonDialog

/**
 * 收藏站点列表
 */
class StationCollectFragment : AbsStationListFragment<StationCollectPresenter, StationListContract.View>() {

    //删除成功的站点id
    var mDeleteStationUuid: String? = null


    override fun initPresenter(): StationCollectPresenter {
        return StationCollectPresenter()
    }

    override fun getWording(): Int {
        return R.string.sc_station_collect_near_collect_no_data
    }

    override fun getDrawableId(): Int {
        return R.drawable.sc_station_collect_icon_near_no_collect
    }

    override fun onFirstUserVisible() {
        // The loading state is shown before the base class starts the first load.
        showLoading()
        super.onFirstUserVisible()
    }

    override fun onRefresh() {
        //刷新，请求第一页数据
        val presenter = mPresenter
        presenter?.queryChargeList(1)
    }

    override fun loadMore() {
        // mPage holds the last loaded page, so with mPage at 2 this requests page 3.
        val page = mPage + 1
        val presenter = mPresenter
        presenter?.queryChargeList(page)
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // Setting the uuid to "" afterwards makes this removal run only once per stored uuid.
        if (!TextUtils.isEmpty(mDeleteStationUuid)) {
            if (mPullLayoutListAdapter != null) {
                val tempList = (mPullLayoutListAdapter as NearListAdapter?)!!.getDatas()
                if (tempList != null && tempList.size > 0) {
                    val listSize = tempList.size
                    for (i in 0 until listSize) {
                        val bean = tempList[i]
                        if (bean != null) {
                            //相等，则移除
                            if (mDeleteStationUuid == bean.stationUuid) {
                                // Only the first matching station is removed. The break also stops
                                // the loop before its precomputed bound runs past the shrunken
                                // list.
                                tempList.removeAt(i)
                                break
                            }
                        }
                    }
                }
                (mPullLayoutListAdapter as NearListAdapter?)!!.notifyDataSetChanged()
            }
            // The uuid is cleared even when there is no adapter, so that pending removal is
            // dropped.
            mDeleteStationUuid = ""
        }
    }

    override fun onCancelCollect(position: Int) {
        val tempListAdapter = mPullLayoutListAdapter as NearListAdapter?
        val bean = tempListAdapter?.getItem(position) as ChargeStationBean?

        if (bean != null) {
            ChargeCommonDialog.newInstance()
                    .setShowCancelBtn(true)
                    .setConfirmStr(getString(R.string.sc_station_map_okay_action))
                    .setCancelStr(getString(R.string.sc_station_map_cancel))
                    .setContentStr(getString(R.string.sc_station_collect_elete_content))
                    .setImageResId(0)
                    .setButtonCallback(
                            object : ChargeCommonDialog.ButtonCallback {
                                override fun onButtonClick(action: Int) {
                                    // Only action 0 deletes the station, and a null uuid is sent
                                    // as an empty string.
                                    if (action == 0) {
                                        val presenter = mPresenter
                                        presenter?.deleteCollectStation(bean.stationUuid ?: "",
                                                position)
                                    }
                                }
                            })
                    .show(childFragmentManager, "charging_dialog")
        }
    }

    override fun collectSuccess(position: Int) {
        showToast(R.string.sc_station_map_near_cancel_collect_station_success)
        if (mPullLayoutListAdapter != null) {
            val tempList = (mPullLayoutListAdapter as NearListAdapter?)!!.getDatas()
            // The item is read before removal so its uuid can still be reported afterwards. A
            // position outside the list gives a null bean and no removal.
            val bean = if (tempList != null && position < tempList.size)
                (mPullLayoutListAdapter as NearListAdapter?)!!.getItem(position) as ChargeStationBean else null
            if (tempList != null && tempList.size > 0 && position < tempList.size) {
                tempList.removeAt(position)
            }
            (mPullLayoutListAdapter as NearListAdapter?)!!.notifyDataSetChanged()
            val mapProvider = ProviderManager.getInstance().stationMapProvider
            // The map provider is only notified when the removed station was found.
            if (mapProvider != null && bean != null) {
                mapProvider.stationCollectStatusChanged(bean.stationUuid ?: "", false)
            }
        }
    }

    override fun collectError(message: String?) {
        // With a network the fixed error text is shown; without one, the presenter's message is
        // shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            showToast(R.string.sc_station_map_near_cancel_collect_station_error)
        } else {
            showToast(message ?: "")
        }
    }

    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
        // Returning false leaves long clicks unconsumed on this list.
        return false
    }


    /**
     * Factory for creating the fragment.
     */
    object StationCollectInstance {
        fun newInstance(): StationCollectFragment {
            return StationCollectFragment()
        }
    }
}
