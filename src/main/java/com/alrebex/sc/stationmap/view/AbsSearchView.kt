/*
 * Provides an abstract search panel in which a text field drives a result list whose adapter,
 * empty-state text and drawable, and search logic come from subclasses. The constructor inflates
 * the layout and wires the list, buttons and text listeners. Each text edit then toggles the list
 * and delete button, hides the empty view and calls doSearch. Subclasses call
 * isShowEmptyView(true) when they find no results. The cancel button clears the field and forwards
 * its click to the listener stored through setOnClickListener.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrebex.sc.stationmap.R
import kotlinx.android.synthetic.main.sc_city_choose_layout_search.view.*
import unnamed.KeyboardUtils
import unnamed.MultiItemTypeAdapter
import unnamed.NetworkUtils

abstract class AbsSearchView<A : MultiItemTypeAdapter<*>> : FrameLayout, MultiItemTypeAdapter.OnItemClickListener,
    View.OnClickListener {

    protected lateinit var mAdapter: A
    protected lateinit var mContext: Context
    private var onClickListener: View.OnClickListener? = null

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * All constructors end here, so the abstract getters run during superclass construction and
     * must not depend on subclass properties initialized later.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initContentView(context)
    }


    abstract fun doSearch(searchText: String)

    /**
     * The listener is stored, not attached to this view, so it fires only when the cancel button
     * is tapped.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * 加载视图内容
     */
    private fun initContentView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.sc_city_choose_layout_search, this)
        // The list stays hidden until the field holds text.
        rv_search_list!!.visibility = View.GONE
        rv_search_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = getAdapter()
        mAdapter.setOnItemClickListener(this)
        rv_search_list.adapter = mAdapter
        tv_search_cancel?.setOnClickListener(this)
        search_delete?.setOnClickListener(this)
        tv_empty_view.setWording(getEmptyText())
        tv_empty_view.setTextViewStyle(getEmptyDrawable())
        isShowEmptyView(false)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Clearing the field, including through cancel or delete, hides the list and delete
            // button but still calls doSearch with an empty string.
            override fun afterTextChanged(s: Editable) {
                val searchText = s.toString()
                if (null != rv_search_list)
                rv_search_list.visibility = if (TextUtils.isEmpty(searchText)) View.GONE else View.VISIBLE
                if (null != search_delete)
                    search_delete.visibility = if (TextUtils.isEmpty(searchText)) View.GONE else View.VISIBLE
                isShowEmptyView(false)
                doSearch(searchText)
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Searching already happens on every edit, so the search key only hides the
                // keyboard; returning true consumes the action.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(context, et_search)
                    true
                } else {
                    false
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_search_cancel -> {
                // Setting empty text triggers afterTextChanged, which hides the list before the
                // external listener is notified.
                et_search?.setText("")
                et_search?.clearFocus()
                KeyboardUtils.hideSoftInput(context, this)
                onClickListener?.onClick(v)
            }
            R.id.search_delete -> {
                et_search?.setText("")
                // Moves the cursor to the start of the now empty field.
                et_search?.setSelection(0)
            }
        }

    }

    abstract fun getEmptyDrawable(): Int

    abstract fun getEmptyText(): Int

    abstract fun getAdapter(): A

    /**
     * When shown, the wording and drawable are reapplied, and the current network availability is
     * passed to the empty view.
     */
    fun isShowEmptyView(show: Boolean) {
            if (show) {
                tv_empty_view.setWording(getEmptyText())
                tv_empty_view.setTextViewStyle(getEmptyDrawable())
                tv_empty_view?.showEmptyState(NetworkUtils.isNetworkAvailable(context))
            } else {
                tv_empty_view?.hide()
            }

    }
}
