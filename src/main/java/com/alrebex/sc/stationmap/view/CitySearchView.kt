/*
 * Filters the loaded city list by name off the main thread and shows the matches. Each search
 * takes a sequence number, and only the newest may publish, so a slow earlier filter never
 * overwrites later results. doSearch copies the list at call time, so setCityList must run before
 * searching. release cuts the handler and the listener.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CityListBean.CityBean
import unnamed.AppExecutors
import unnamed.CitySearchAdapter

/**
 * 城市搜索框：在已载入的城市里按名称查找，点中的城市交给 OnCitySelectListener。
 */
class CitySearchView : AbsSearchView<CitySearchAdapter> {

    private val mCityList = ArrayList<CityBean>()
    /**
     * Posts filter results back to the main thread; it is null after release, which drops results
     * still in flight.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    private var mListener: OnCitySelectListener? = null
    private var mSearchSeq = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnCitySelectListener(listener: OnCitySelectListener?) {
        mListener = listener
    }

    fun setCityList(list: List<CityBean>?) {
        mCityList.clear()
        if (list != null) {
            mCityList.addAll(list)
        }
    }

    fun release() {
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mListener = null
        setOnClickListener(null)
    }

    override fun doSearch(searchText: String) {
        // Incremented even for an empty query, so any filter still running for an older text is
        // discarded.
        val seq = ++mSearchSeq
        if (TextUtils.isEmpty(searchText)) {
            mAdapter.setData(ArrayList())
            return
        }
        // A snapshot, so calling setCityList during a search does not change the list being
        // filtered.
        val cities = ArrayList(mCityList)
        AppExecutors.getInstance().execute {
            // This is a case-sensitive substring match; entries with a null or empty name never
            // match.
            val result = cities.filter { !TextUtils.isEmpty(it.name) && it.name!!.contains(searchText) }
            mHandler?.post {
                if (seq != mSearchSeq) return@post
                mAdapter.setData(result)
                isShowEmptyView(result.isEmpty())
            }
        }
    }

    override fun getEmptyDrawable(): Int = R.drawable.sc_city_choose_icn_search_no_city

    override fun getEmptyText(): Int = R.string.sc_city_choose_search_no_city

    override fun getAdapter(): CitySearchAdapter = CitySearchAdapter(mContext)

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mAdapter.getItem(position)
        mListener?.onItemClick(bean)
    }

    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean = false

    interface OnCitySelectListener {
        fun onItemClick(cityBean: CityBean)
    }
}
