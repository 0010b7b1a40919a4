/*
 * Lists the car models of one series and passes the chosen one on to the update-car screen. The
 * brand name, series name and series uuid are injected by ARouter from the launching route. Each
 * refresh, including the first one started in initContentView, asks the presenter for the models
 * of mSeriesUuid. Clicking a model copies the brand and series names into its bean, opens the
 * update screen with it and closes this screen.
 */
package com.alrebex.sc.car.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarBrandModelInfoBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.view.EmptyRecyclerView
import unnamed.CarModelListAdapter
import unnamed.CarModelListContract
import unnamed.CarModelListPresenter
import unnamed.CarRouter
import unnamed.MultiItemTypeAdapter

// 选择车型
class CarModelListActivity :
    BaseSwipeRefreshActivity<CarModelListContract.Presenter, CarModelListContract.View, CarModelListAdapter>(),
    MultiItemTypeAdapter.OnItemClickListener,
    EmptyRecyclerView.OnEmptyViewListener, CarModelListContract.View {

    @Autowired(name = "param_brand_name")
    @JvmField
    var mBrandName: String = ""

    @Autowired(name = "param_series_name")
    @JvmField
    var mSeriesName: String = ""

    @Autowired(name = "param_series_uuid")
    @JvmField
    var mSeriesUuid: String = ""


    override fun initPresenter(): CarModelListContract.Presenter = CarModelListPresenter()

    override fun getPullLayoutListAdapter(): CarModelListAdapter = CarModelListAdapter(this).also {
        it.setOnItemClickListener(this)
    }


    override fun initContentView() {
        super.initContentView()
        setTitleText(mSeriesName)
        mPullLayout?.setEdgeEnabled(2, false)
        mPullLayout?.setEdgeEnabled(8, false)

        showLoading()
        onRefresh()
    }

    override val wording: Int = R.string.sc_car_info_no_brand
    override val drawableId: Int = R.drawable.sc_car_icon_no_data
    override fun onRefresh() {
        mPresenter?.queryBrandModelList(mSeriesUuid)
    }

    override fun queryBrandModelListSuccess(list: MutableList<CarBrandModelInfoBean>?) {
        // A null list keeps whatever rows were shown before, yet the adapter is still refreshed
        // and the pull indicator is ended.
        if (list != null) {
            (mPullLayoutListAdapter as CarModelListAdapter?)?.setData(list)
        }

        (mPullLayoutListAdapter as CarModelListAdapter?)?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun queryBrandModelListFail(code: Int?, msg: String?) {
        // A null message shows as an empty toast. refreshComplete runs on failure too, so the pull
        // indicator does not stay active.
        showToast(msg ?: "")
        (mPullLayoutListAdapter as CarModelListAdapter?)?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val bean = (mPullLayoutListAdapter as CarModelListAdapter?)?.getItem(position)
        if (bean != null) {
            bean.brandName = mBrandName
            bean.seriesName = mSeriesName
            CarRouter.startUpdateCar(this, bean)
            finishAfterTransition()
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false
}
