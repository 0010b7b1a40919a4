/*
 * Shows a pull-to-refresh list of special offers for one city, loaded through
 * SpecialOfferPresenter. The city name and UUID fields, filled by the ARouter injector, feed
 * onRefresh, which initContentView calls once and which asks the presenter for the list. The
 * presenter answers through queryListSuccess or queryListFail, and both of them end the refresh.
 * Tapping an item either opens a dialog or opens a link, depending on the offer's status and
 * putType.
 */
package com.alrebex.sc.message.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.message.R
import unnamed.SpecialOfferAdapter
import com.alrebex.sc.message.bean.SpecialOfferBean
import com.alrebex.sc.message.contract.SpecialOfferContract
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.MultiItemTypeAdapter
import unnamed.BubbleActionHandler
import unnamed.SpecialOfferPresenter

class SpecialOfferActivity : BaseSwipeRefreshActivity<SpecialOfferContract.Presenter, SpecialOfferContract.View, SpecialOfferAdapter>(),
        MultiItemTypeAdapter.OnItemClickListener, SpecialOfferContract.View {

    @JvmField
    var cityName: String? = null

    @JvmField
    var cityUuid: String? = null

    override val wording: Int = R.string.sc_message_not_special_offer

    override val drawableId: Int = R.drawable.sc_message_icon_no_data

    override fun initPresenter(): SpecialOfferContract.Presenter = SpecialOfferPresenter()

    override fun getPullLayoutListAdapter(): SpecialOfferAdapter = SpecialOfferAdapter(this).also {
        it.setOnItemClickListener(this)
    }

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_message_special_offer)

        mPullLayout?.setEdgeEnabled(8, false)
        mEmptyRecyclerView?.removeItemDecoration((mItemDecoration))

        initData()
        onRefresh()
    }

    override fun onRefresh() {
        // Null city values are sent as empty strings, so the query still runs when the extras were
        // absent.
        mPresenter?.queryList(cityName ?: "", cityUuid ?: "")
    }

    override fun queryListSuccess(list: MutableList<SpecialOfferBean>?) {
        // A null list leaves the adapter's data untouched and only rechecks the empty state, while
        // an empty non-null list is still passed to setData.
        if (list != null) {
            mPullLayoutListAdapter?.setData(list)
        } else {
            checkIfEmpty()
        }
        refreshComplete()
    }

    override fun queryListFail(code: Int?, message: String?) {
        showToast(message ?: "")
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mPullLayoutListAdapter?.getItem(position)
        if (data != null) {
            val status = data.status
            // Only status 2 counts as an open offer; null or any other value, for example 1, shows
            // the offer-over toast instead.
            if (status == null || status != 2) {
                showToast(R.string.sc_message_special_offer_over)
            } else {
                // putType 2 shows contentMsg and title in a dialog; any other putType, including
                // null, opens linkUrl, with null fields passed as empty strings.
                when (data.putType) {
                    2 -> {
                        BubbleActionHandler.showDialog(this, data.contentMsg ?: "",
                                data.title ?: "")
                    }
                    else -> BubbleActionHandler.openUrl(this, data.linkUrl ?: "")
                }
            }
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

}
