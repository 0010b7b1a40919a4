/*
 * A search panel over a list of ChargeSubOperatorBean items. Each change to the edit field calls
 * doSearch, which filters the items added through addDatas on an executor thread and posts the
 * matches back through mHandler to the adapter. mSearchSeq links each posted result to the search
 * that started it, so a result from an older search is dropped. Picking a row passes the bean to
 * OnBrandSelectListener and clears the field. The cancel text also clears the field and forwards
 * its click to the listener stored by setOnClickListener, and release drops pending posts and both
 * listeners.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean
import com.alrebex.sc.ui.view.TextEmptyView

import unnamed.AppExecutors
import unnamed.FilterSearchAdapter
import unnamed.KeyboardUtils
import unnamed.MultiItemTypeAdapter
import unnamed.NetworkUtils

class FilterSearchView : FrameLayout, MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener {

    private lateinit var mContext: Context
    private lateinit var mAdapter: FilterSearchAdapter
    /**
     * Holds the listener given to setOnClickListener. The override never passes it on to View, so
     * it is called only when the cancel text is tapped.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Filled by addDatas and read by the background filter in doSearch. Each addDatas call appends
     * to it, and the shown code never clears it.
     */
    private val mBrandList = ArrayList<ChargeSubOperatorBean>()
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * initContentView runs before initData, so mHandler is still null while the listeners are
     * attached. The field cannot change text before the constructor returns, so no search runs in
     * that window.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initContentView(context)
        initData()
    }

    /**
     * Handler() binds to the looper of the thread that builds the view. It is set to null by
     * release, after which background results are no longer posted.
     */
    private var mHandler: Handler? = null
    private var mListener: OnBrandSelectListener? = null
    /**
     * Bumped on every doSearch call. For example, typing "a" and then "ab" gives sequence numbers
     * 1 and 2, so a late result for "a" sees 1 != 2 and is skipped.
     */
    private var mSearchSeq = 0

    override fun setOnClickListener(l: OnClickListener?) {
        this.onClickListener = l
    }

    private fun initContentView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.sc_filter_choose_layout_search, this)
        findViewById<RecyclerView>(R.id.rv_filter_search_list)!!.apply {
            visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rv_filter_search_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = getAdapter()
        mAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_filter_search_list).adapter = mAdapter
        findViewById<TextView>(R.id.tv_filter_search_cancel)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.filter_search_delete)?.setOnClickListener(this)
        findViewById<TextEmptyView>(R.id.tv_filter_empty_view).setWording(getEmptyText())
        findViewById<TextEmptyView>(R.id.tv_filter_empty_view).setTextViewStyle(getEmptyDrawable())

        isShowEmptyView(false)

        findViewById<EditText>(R.id.et_filter_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The list and the delete icon show only while there is text. The empty view stays
            // hidden until a finished search decides whether it is needed.
            override fun afterTextChanged(s: Editable) {
                val searchKey = s.toString()
                findViewById<RecyclerView>(R.id.rv_filter_search_list)?.apply {
                    visibility = if (TextUtils.isEmpty(searchKey)) View.GONE else View.VISIBLE
                }
                findViewById<ImageView>(R.id.filter_search_delete)?.apply {
                    visibility = if (TextUtils.isEmpty(searchKey)) View.GONE else View.VISIBLE
                }

                isShowEmptyView(false)
                doSearch(searchKey)

            }
        })
        findViewById<EditText>(R.id.et_filter_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Searching already happens on every text change, so the IME search action only
                // hides the keyboard and consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    KeyboardUtils.hideSoftInput(context, findViewById<EditText>(R.id.et_filter_search))
                    return true
                }
                return false
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // setText("") fires afterTextChanged, which hides the list and calls doSearch(""), and
            // that empties the adapter.
            R.id.tv_filter_search_cancel -> {
                findViewById<EditText>(R.id.et_filter_search)?.setText("")
                findViewById<EditText>(R.id.et_filter_search)?.clearFocus()
                KeyboardUtils.hideSoftInput(context, this)
                onClickListener?.onClick(v)
            }
            R.id.filter_search_delete -> {
                findViewById<EditText>(R.id.et_filter_search)?.setText("")
                // Puts the cursor back at the start of the now-empty text.
                findViewById<EditText>(R.id.et_filter_search)?.setSelection(0)
            }
        }
    }

    /**
     * When shown, the wording and icon are applied again, and the current network availability is
     * passed to showEmptyState.
     */
    fun isShowEmptyView(isShow:Boolean){
        if (isShow){
            findViewById<TextEmptyView>(R.id.tv_filter_empty_view).setWording(getEmptyText())
            findViewById<TextEmptyView>(R.id.tv_filter_empty_view).setTextViewStyle(getEmptyDrawable())
            findViewById<TextEmptyView>(R.id.tv_filter_empty_view)?.showEmptyState(NetworkUtils.isNetworkAvailable(context))
        }else{
            findViewById<TextEmptyView>(R.id.tv_filter_empty_view)?.hide()
        }

    }

    fun setOnBrandSelectListener(listener: OnBrandSelectListener) {
        mListener = listener
    }

    public fun addDatas(list: List<ChargeSubOperatorBean>?) {
        // Null or empty lists are ignored.
        if (list != null && !list.isEmpty()) {
            mBrandList.addAll(list)
        }
    }

    private fun initData() {
        mHandler = Handler()
    }

    public fun release() {
        if (mHandler != null) {
            // Passing null removes every pending post, including search results that have not been
            // published yet.
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler = null
        }
        mListener = null
        setOnClickListener(null)
    }

    private fun getAdapter(): FilterSearchAdapter {
        val adapter = FilterSearchAdapter(mContext)
        return adapter
    }


    public fun doSearch(text: String) {
        val seq = ++mSearchSeq
        // Empty text clears the adapter at once without showing the empty view. The increment
        // above still invalidates any search that is in flight.
        if (TextUtils.isEmpty(text)) {
            refreshDatas(ArrayList<ChargeSubOperatorBean>())
            return
        }
        // Filter on a background thread, then publish the result on the main thread
        AppExecutors.getInstance().execute(object : Runnable {
            override fun run() {
                val searchList = ArrayList<ChargeSubOperatorBean>()
                if (mBrandList.size > 0 && !TextUtils.isEmpty(text)) {
                    for (item in mBrandList) {
                        // The short name is matched case-sensitively. Otherwise pinYin is matched
                        // case-insensitively by upper-casing both sides, so "ts" matches "TSL".
                        // The else-if adds each item at most once.
                        if (!TextUtils.isEmpty(item.operatorShortName) && item.operatorShortName!!.contains(text)) {
                            searchList.add(item)
                        } else if (!TextUtils.isEmpty(item.pinYin) && item.pinYin.toUpperCase().contains(text.toUpperCase())) {
                            searchList.add(item)
                        }
                    }
                }
                // If release has nulled the handler, the result is discarded.
                mHandler?.post {
                    // Only the most recent search may update the adapter and the empty view.
                    if (seq != mSearchSeq) return@post
                    refreshDatas(searchList)
                    isShowEmptyView(searchList.size == 0)
                }
            }
        })
    }

    private fun getEmptyText(): Int {
        return R.string.sc_station_map_search_no_brandy
    }
    private fun getEmptyDrawable(): Int {
        return R.drawable.sc_city_choose_icn_search_no_city
    }
    private fun refreshDatas(data: List<ChargeSubOperatorBean>) {
        mAdapter.setData(data)
    }

    /**
     * Does nothing unless a brand listener is set. Clearing the text afterwards runs doSearch(""),
     * which empties the adapter.
     */
    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {

        if (mListener != null) {
            findViewById<RecyclerView>(R.id.rv_filter_search_list)?.apply {
                visibility = View.GONE
            }
            findViewById<ImageView>(R.id.filter_search_delete)?.apply {
                visibility = View.GONE
            }
            // The item is read before the text is cleared, because clearing empties the adapter
            // and would shift what position refers to.
            mListener?.onItemClick(mAdapter.getItem(position) as ChargeSubOperatorBean?)
            findViewById<EditText>(R.id.et_filter_search)?.setText("")
            findViewById<EditText>(R.id.et_filter_search)?.clearFocus()
            KeyboardUtils.hideSoftInput(context, this)
        }
    }

    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
        return false
    }

    /**
     * Receives the bean of the row the user picked, cast from the adapter item.
     */
    interface OnBrandSelectListener {
        fun onItemClick(bean: ChargeSubOperatorBean?)
    }
}
