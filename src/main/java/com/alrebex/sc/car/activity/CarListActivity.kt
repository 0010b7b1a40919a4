/*
 * Shows the user's saved cars in a vertical list and drives add, edit, delete and set-default
 * actions through the presenter. initContentView wires up the adapter and the empty-view listener,
 * then starts the first load. The presenter answers through the query, update and delete
 * callbacks. Each successful change, and each OK result from the add or edit screen, reloads the
 * whole list. A blank CarInfoBean is kept as the last row.
 */
package com.alrebex.sc.car.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.car.R
import com.alrebex.sc.car.bean.CarInfoBean
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.EmptyRecyclerView
import com.alrebex.sc.ui.view.ScCommonDialog
import com.alrebex.sc.ui.view.SpaceItemDecoration
import kotlinx.android.synthetic.main.sc_car_activity_list.*
import unnamed.CarListAdapter
import unnamed.CarListContract
import unnamed.CarListPresenter
import unnamed.CarRouter
import unnamed.DensityUtils
import unnamed.MultiItemTypeAdapter
import unnamed.NetworkUtils

class CarListActivity : BaseMvpActivity<CarListContract.Presenter, CarListContract.View>(), MultiItemTypeAdapter.OnItemClickListener,
    EmptyRecyclerView.OnEmptyViewListener, CarListAdapter.OnCarItemListener, CarListContract.View {


    override val layoutId: Int = R.layout.sc_car_activity_list


    override fun initPresenter(): CarListContract.Presenter = CarListPresenter()


    private var mListAdapter: CarListAdapter? = null


    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_car_list_title)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recycler_view.addItemDecoration(SpaceItemDecoration(6, DensityUtils.dp2px(this, 6F)))
        mListAdapter = CarListAdapter(this).also { it.listener = this }
        mListAdapter?.setOnItemClickListener(this)
        recycler_view.adapter = mListAdapter
        recycler_view?.setListener(this)
        recycler_view?.checkIfEmpty()
        showLoading()
        mPresenter?.loadCarList()
    }

    override fun queryCarListSuccess(list: MutableList<CarInfoBean>?) {
        // Old rows are cleared first, so a reload replaces the list instead of appending to it.
        // The error toast shows when the list is null, and also through the elvis when the adapter
        // or the addData result is null.
        mListAdapter?.getDatas()?.clear()
        if (list != null) {
            mListAdapter?.addData(list) ?: showToast(R.string.sc_car_unknown_error)
        } else {
            showToast(R.string.sc_car_unknown_error)
        }

        hideLoading()
        // 列表末尾追加一个空条目
        mListAdapter?.addItem(CarInfoBean())
    }

    override fun queryCarListFail(code: Int?, msg: String?) {
        hideLoading()
        recycler_view?.checkIfEmpty()
        // The blank row is added only if nothing is left, so a failed reload after an earlier
        // success does not put a second blank row under the kept data.
        if (mListAdapter?.getDatas()?.size == 0) mListAdapter?.addItem(CarInfoBean())
        showToast(msg)
    }

    override fun deleteCarInfoSuccess() {
        mPresenter?.loadCarList()
    }

    override fun deleteCarInfoFail(code: Int?, msg: String?) {
        showToast(msg)
    }

    override fun updateCarInfoSuccess() {
        showToast(getString(R.string.sc_car_setting_success))
        mPresenter?.loadCarList()
    }

    override fun updateCarInfoFail(code: Int?, msg: String?) {
        showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Add and edit both return under REQUEST_CODE_UPDATE_CAR_INFO, so an OK result from either
        // reloads the list; any other result code changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_UPDATE_CAR_INFO -> {
                    mPresenter?.loadCarList()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this activity as the empty-view listener when the screen is destroyed.
        recycler_view?.setListener(null)
    }

    override fun showEmptyOrErrorView() {
        // With a connection, an empty list means there are no cars, so the no-data picture is
        // shown; without one, the network error view is shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showEmptyView(R.drawable.sc_car_icon_no_data, R.string.sc_car_list_no_data)
        } else {
            showNetworkError()
        }
    }

    override fun hideEmptyOrErrorView() = hideStatusView()

    override fun onSetDefault(bean: CarInfoBean?) {
        if (bean != null) {
            // 先设置为默认值 1
            if (bean.isDefault == 0) bean.isDefault = 1
            // Only 0 is changed before sending, so 0 is sent as 1, 1 is sent as 1, and any other
            // value is sent unchanged. The bean itself is modified before the request, not after
            // it succeeds.
            mPresenter?.setDefaultCar(
                modelUuid = bean.modelUuid,
                licensePlate = bean.licensePlate,
                uuid = bean.uuid,
                isDefault = bean.isDefault,
                type = bean.type
            )
        }
    }

    override fun onEdit(bean: CarInfoBean?) {
        if (bean != null) {
            CarRouter.startEditCar(this, bean, REQUEST_CODE_UPDATE_CAR_INFO)
        }
    }

    override fun onDelete(bean: CarInfoBean?) {
        // No confirmation dialog is shown once the activity is finishing.
        if (isFinishing) return
        if (bean != null) {
            ScCommonDialog.newInstance().setContentStr(getString(R.string.sc_car_dialog_delete_content))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(type: Int) {
                        // Only button type 0 confirms. The delete request carries isDefault along
                        // with the uuid.
                        if (type == 0) {
                            mPresenter?.deleteCarInfo(bean.uuid, bean.isDefault)
                        }
                    }
                }).show(supportFragmentManager, "sc_dialog")
        }
    }


    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val bean = mListAdapter?.getItem(position)
        if (bean != null) {
            // Only a row with an empty uuid starts the add flow on a plain click. Rows that have a
            // uuid do nothing here and are handled through onEdit, onDelete and onSetDefault.
            if (bean.uuid.isEmpty()) {
                CarRouter.startUpdateCar(this, REQUEST_CODE_UPDATE_CAR_INFO)
            }
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false

    companion object {
        // 添加或编辑车辆的请求码
        const val REQUEST_CODE_UPDATE_CAR_INFO = 1000
    }


}
