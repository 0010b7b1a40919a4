/*
 * Screen for choosing charging operator brands, either by tapping rows in an alphabetical list or
 * by picking a result in the search view, and returning the choice as JSON. initData parses the
 * previous selection from the intent extra and creates the layout manager and adapter.
 * initContentView relies on those being set, wires the views and asks the presenter for the
 * operator list, passing the previous selection along. The presenter answers through
 * queryOperatorListSuccess or queryOperatorListError. The OK button collects every selected row,
 * saves it through SpUtils and returns it to the caller.
 */
package com.alrebex.sc.stationmap.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.stationmap.R
import unnamed.StationBrandAdapter
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean
import com.alrebex.sc.stationmap.contract.StationBrandContract
import unnamed.StationBrandPresenter
import com.alrebex.sc.stationmap.view.FilterSearchView
import com.alrebex.sc.stationmap.view.SideBar
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.MultiItemTypeAdapter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.sc_filter_activity_brand_list.*
import unnamed.SpUtils
import java.lang.reflect.Type

/**
 * 品牌筛选页面
 */
class StationBrandActivity : BaseMvpActivity<StationBrandPresenter, StationBrandContract.View>(), StationBrandContract.View, MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener, FilterSearchView.OnBrandSelectListener {
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: StationBrandAdapter
    /**
     * Half the visible height of the list, used as the scroll offset for search picks; it stays
     * null until the first search pick measures it, and is then reused.
     */
    private var halfHeight: Int? = null
    private var mFilterBrandJson: String? = null
    /**
     * Previous selection from the intent; it stays null when the JSON is malformed.
     */
    private var mChargeSubOperatorBeanList: List<ChargeSubOperatorBean>? = null
    /**
     * Filled from the adapter on each OK click.
     */
    private val mSelectedBrandList: MutableList<ChargeSubOperatorBean> = ArrayList()
    override val layoutId: Int
        get() = R.layout.sc_filter_activity_brand_list

    override fun initPresenter(): StationBrandPresenter {
        return StationBrandPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_map_filter_brand)
        rv_brand_list.layoutManager = linearLayoutManager
        rv_brand_list.adapter = mAdapter
        tv_station_list_filter_brand_cancel.setOnClickListener(this)
        tv_station_list_filter_brand_ok.setOnClickListener(this)
        tv_station_list_filter_brand_clear.setOnClickListener(this)
        v_brand_search.setOnClickListener(this)
        v_brand_search.setOnBrandSelectListener(this)
        tv_brand_list_empty.setOnClickListener(this)
        tv_brand_list_empty.visibility = View.GONE
        filter_side_bar.setTextView(tv_filter_float_tips)
        // The side bar's letter is turned into its char code and passed to the adapter. A result
        // of -1 means no row has that section, so the list does not scroll.
        filter_side_bar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                if (!TextUtils.isEmpty(s)) {
                    val position = mAdapter.getPositionForSection(s[0].code)
                    if (position != -1) {
                        linearLayoutManager.scrollToPositionWithOffset(position, 0)
                    }
                }
            }
        })
        // Runs on every layout pass because it is never removed. It sets the list's bottom margin
        // to the button bar height minus 12dp. For example, a 150px bar at density 3 gives 150 −
        // 36 = 114px, so the list overlaps the bar by 12dp.
        filter_btn_layout.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams = filter_brand_layout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = filter_btn_layout.height - getResources().getDimensionPixelOffset(R.dimen.sc_ui_dimen_12dp)
            }
        })
        // Sends the previous selection to the presenter with the query, so the loaded rows can
        // reflect it.
        mPresenter?.queryOperatorList(this, mChargeSubOperatorBeanList)
    }

    override fun initData() {
        super.initData()
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val intent = getIntent()
        mFilterBrandJson = intent?.getStringExtra("filter_brand_bean")
        try {
            // A TypeToken keeps the generic list type through erasure, so Gson builds
            // ChargeSubOperatorBean elements rather than maps.
            val listType: Type = object : TypeToken<List<ChargeSubOperatorBean>?>() {}.type
            mChargeSubOperatorBeanList = Gson().fromJson(mFilterBrandJson, listType)
        } catch (e: JsonSyntaxException) {
        }
        mAdapter = StationBrandAdapter(this)
        mAdapter.setOnItemClickListener(this)
    }

    /**
     * The same list feeds both the search view and the adapter, so search results and rows share
     * operatorId values.
     */
    override fun queryOperatorListSuccess(list: List<ChargeSubOperatorBean>?) {
        tv_brand_list_empty.hide()
        v_brand_search.addDatas(list)
        mAdapter.setData(list)
    }

    override fun queryOperatorListError(code: String, errMsg: String) {
        // When the error message is empty, a fixed string resource is shown instead.
        if (!TextUtils.isEmpty(errMsg)) showToast(errMsg) else showToast(R.string.sc_city_choose_notice_load_err)
        tv_brand_list_empty.showEmptyState(false)
        filter_side_bar.visibility = View.GONE
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    /**
     * Row taps toggle the selection (isSearch false), while a search pick always selects and
     * scrolls.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        onItemClick(mAdapter.getItem(position), false)
    }

    override fun onItemClick(bean: ChargeSubOperatorBean?) {
        onItemClick(bean, true)
    }

    /**
     * A linear scan matches on operatorId and handles only the first match. A null isSelect counts
     * as false, so the first tap on such a row selects it.
     */
    private fun onItemClick(bean: ChargeSubOperatorBean?, isSearch: Boolean) {
        if (bean == null) return
        val itemCount = mAdapter.getItemCount()
        for (i in 0 until itemCount) {
            val operatorBean = mAdapter.getItem(i)
            if (operatorBean != null && operatorBean.operatorId == bean.operatorId) {
                if (isSearch) {
                    operatorBean.isSelect = true
                    // Offset of half the list height, so the found item is scrolled to the middle
                    if (halfHeight == null) {
                        val rect = Rect()
                        rv_brand_list?.getGlobalVisibleRect(rect)
                        // For example, a visible rect from 300 to 1500 gives 600, which places the
                        // found row's top at mid-list. If rv_brand_list is null, the rect stays
                        // empty and the offset is 0.
                        halfHeight = (rect.bottom - rect.top) / 2
                    }
                    linearLayoutManager.scrollToPositionWithOffset(i, halfHeight ?: 0)
                } else {
                    operatorBean.isSelect = !(operatorBean.isSelect ?: false)
                }
                // The whole list is refreshed, not just the changed row.
                mAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search view after the base class teardown.
        v_brand_search.release()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_station_list_filter_brand_cancel) {
            closePage()
        } else if (v.id == R.id.tv_station_list_filter_brand_ok) {
            // Cleared first so that only rows selected at this moment are collected.
            mSelectedBrandList.clear()
            val itemCount = mAdapter.getItemCount()
            if (itemCount > 0) for (i in 0 until itemCount) {
                val bean = mAdapter.getItem(i)
                if (bean != null && bean.isSelect == true) {
                    mSelectedBrandList.add(bean)
                }
            }
            val intent = Intent()
            // With nothing selected, the serialized JSON is an empty array, not null.
            val json = Gson().toJson(mSelectedBrandList)
            SpUtils.put(this, "sc_station_map", "filter_brand_selected", json)
            intent.putExtra("filter_brand_bean", json)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (v.id == R.id.tv_station_list_filter_brand_clear) {
            // Clears the selections but leaves the page open.
            mAdapter.clearSelected()
        }
    }
}
