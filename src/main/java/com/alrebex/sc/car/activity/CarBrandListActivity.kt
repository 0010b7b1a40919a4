/*
 * Shows car brands in a vertical list with sticky headers and a letter index, fetches them through
 * a presenter, and opens the chosen brand's series list on tap. initContentView wires the layout
 * manager, index listener, adapter and header decoration, then asks the presenter for brands. The
 * presenter answers through queryBrandListSuccess or queryBrandListFail, and each shows the letter
 * index only when the adapter holds items. The empty-view callbacks pick between a no-data view
 * and a network error.
 */
package com.alrebex.sc.car.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.car.R
import unnamed.CarBrandListAdapter
import com.alrebex.sc.car.bean.CarBrandInfoBean
import com.alrebex.sc.car.contract.CarBrandListContract
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.EmptyRecyclerView
import com.alrebex.sc.ui.view.stickyheaderlist.LetterIndexView
import com.alrebex.sc.ui.view.stickyheaderlist.StickyHeaderAdapter
import com.alrebex.sc.ui.view.stickyheaderlist.StickyHeaderItemDecoration
import kotlinx.android.synthetic.main.sc_car_activity_brand_list.*
import unnamed.CarBrandListPresenter
import unnamed.CarRouter
import unnamed.MultiItemTypeAdapter
import unnamed.NetworkUtils

/**
 * 车辆品牌列表
 */
class CarBrandListActivity : BaseMvpActivity<CarBrandListContract.Presenter, CarBrandListContract.View>(),
    EmptyRecyclerView.OnEmptyViewListener, CarBrandListContract.View {
    /**
     * Assigned in initContentView and read by the index listener, the click listener and both
     * presenter callbacks.
     */
    private lateinit var mListAdapter: CarBrandListAdapter
    override val layoutId: Int = R.layout.sc_car_activity_brand_list

    override fun initPresenter(): CarBrandListContract.Presenter {
        return CarBrandListPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_car_info_choose_category)

        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        car_brand_info_list.layoutManager = layoutManager
        car_brand_info_list?.setListener(this)
        car_brand_info_index.setOnCharIndexChangedListener(object : LetterIndexView.OnCharIndexChangedListener {
            override fun onCharIndexChanged(currentIndex: String) {
                // scroll to the first brand whose initial matches the touched letter
                for (i in 0 until mListAdapter.datas.size){
                    // Exact string match, and the loop stops at the first hit: with datas [Audi
                    // "A", BMW "B", Benz "B"], touching "B" scrolls position 1 to the top with
                    // offset 0.
                    if (currentIndex == mListAdapter.datas[i].firstLetterOfName) {
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }

            override fun onCharIndexSelected(currentIndex: String) {
            }
        })
        mListAdapter = CarBrandListAdapter(this, R.layout.sc_car_list_item_brand)
        mListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val infoBean = mListAdapter.getItem(position)
                val carUuid = infoBean.uuid
                val carName = infoBean.name
                // The tapped row's uuid and name go to the series list screen.
                CarRouter.startSeriesList(this@CarBrandListActivity, carUuid, carName)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        car_brand_info_list.adapter = mListAdapter
        // The cast only succeeds if CarBrandListAdapter implements StickyHeaderAdapter; otherwise
        // it throws ClassCastException here.
        car_brand_info_list.addItemDecoration(
            StickyHeaderItemDecoration(mListAdapter as StickyHeaderAdapter<RecyclerView.ViewHolder>)
        )
        car_brand_info_list.checkIfEmpty()
        // The presenter is nullable, so no query is sent if it is absent.
        mPresenter?.queryBrandList()
    }

    override fun queryBrandListSuccess(list: MutableList<CarBrandInfoBean>?) {
        // A null list keeps whatever data the adapter already had, and visibility is still decided
        // from that current count.
        list?.let { mListAdapter.setData(it) }
        if (mListAdapter.itemCount > 0) {
            car_brand_info_index.visibility = View.VISIBLE
        } else {
            car_brand_info_index.visibility = View.GONE
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun queryBrandListFail(code: Int?, errorMsg: String?) {
        // Failure leaves the data as it was, so brands loaded earlier stay listed with their index
        // visible.
        car_brand_info_list?.checkIfEmpty()
        if (mListAdapter.itemCount > 0) {
            car_brand_info_index.visibility = View.VISIBLE
        } else {
            car_brand_info_index.visibility = View.GONE
        }

        mListAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity that the list still holds as its empty-view listener.
        car_brand_info_list?.setListener(null)
    }

    override fun showEmptyOrErrorView() {
        // The no-data view is shown when the network is up, and the network error view is shown
        // when it is down.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showEmptyView(R.drawable.sc_car_icon_no_data, R.string.sc_car_info_no_brand)
        } else {
            showNetworkError()
        }
    }

    override fun hideEmptyOrErrorView() {
        hideStatusView()
    }
}
