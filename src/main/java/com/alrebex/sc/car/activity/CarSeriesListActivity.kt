/*
 * Lists the car series of one brand, whose name and uuid arrive through ARouter injection. Opening
 * the screen and each pull-to-refresh ask the presenter for the series of mBrandUuid. The success
 * and fail callbacks refresh the adapter and end the refresh state. Tapping a row opens the model
 * list for that series.
 */
package com.alrebex.sc.car.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarSeriesBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.view.EmptyRecyclerView
import unnamed.CarRouter
import unnamed.CarSeriesListAdapter
import unnamed.CarSeriesListContract
import unnamed.CarSeriesListPresenter
import unnamed.MultiItemTypeAdapter

class CarSeriesListActivity:BaseSwipeRefreshActivity<CarSeriesListContract.Presenter,CarSeriesListContract.View,CarSeriesListAdapter>(),MultiItemTypeAdapter.OnItemClickListener,CarSeriesListContract.View,EmptyRecyclerView.OnEmptyViewListener{

    /**
     * The default empty strings stay in place if the route carries no value, so the title would be
     * blank and the query would get an empty uuid.
     */
    @Autowired(name = "param_brand_name")
    @JvmField
    var mBrandName:String = ""

    @Autowired(name = "param_brand_uuid")
    @JvmField
    var mBrandUuid:String = ""

    //没有数据的时候提示语
    override val wording = R.string.sc_car_info_no_brand
    //没有数据时显示的图片ID
    override val drawableId = R.drawable.sc_car_icon_no_data

    override fun initPresenter():CarSeriesListContract.Presenter = CarSeriesListPresenter()

    override fun getPullLayoutListAdapter():CarSeriesListAdapter = CarSeriesListAdapter(this).apply {
        setOnItemClickListener(this@CarSeriesListActivity)
    }

    /**
     * Order matters: the title needs the injected brand name, and the loading view is shown before
     * the first query starts.
     */
    override fun initContentView() {
        super.initContentView()
        setTitleText(mBrandName)
        //关闭拉动布局的标志位 2 和 8
        mPullLayout?.setEdgeEnabled(2,false)
        // The presenter query can only start after the presenter exists, so the first load is
        // triggered here and not in a field initializer.
        mPullLayout?.setEdgeEnabled(8,false)
        showLoading()
        onRefresh()
    }

    override fun onRefresh() {
        (mPresenter as?CarSeriesListContract.Presenter)?.querySeriesList(mBrandUuid)
    }

    /**
     * A null list leaves the previous rows in place, but the adapter is still notified and the
     * refresh still ends.
     */
    override fun querySeriesListSuccess(list: List<CarSeriesBean>?) {
        list?.apply {
            (mPullLayoutListAdapter as?CarSeriesListAdapter)?.setData(this)
        }
        (mPullLayoutListAdapter as?CarSeriesListAdapter)?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * Existing rows are kept on failure. A null message gives an empty toast.
     */
    override fun querySeriesListFail(code: Int?, errorMsg: String?) {
        showToast(errorMsg?:"")
        (mPullLayoutListAdapter as?CarSeriesListAdapter)?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        (mPullLayoutListAdapter as?CarSeriesListAdapter)?.getItem(position)?.apply {
            // A null uuid or name becomes an empty string, and the brand name is passed on so the
            // next screen can show it.
            CarRouter.startModelList(this@CarSeriesListActivity,uuid?:"",seriesName?:"",mBrandName)
        }
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean  =false
}
