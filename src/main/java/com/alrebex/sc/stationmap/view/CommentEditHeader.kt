/*
 * Collects a station rating made of a star score, multi-select tags from CommentTagAdapter, and
 * free text. A star change and a tag selection both call the same listener with the current rating
 * and the adapter's tag array. score, commentTag and content read the live widget state whenever
 * the page asks.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CommentTagListBean
import unnamed.CommentTagAdapter

/**
 * 写站点评价的头部：星级、评价标签（可多选）、评价内容；星级或标签变化时告诉页面
 */
class CommentEditHeader(context: Context) : LinearLayout(context), CommentTagAdapter.OnSelectTagListener {

    interface OnRatingBarChangeListener {
        fun onRatingBarChange(rating: Float, tagArray: SparseIntArray?)
    }

    /**
     * Read at each event, so it can be set after construction; while it is null, changes are not
     * reported.
     */
    var listener: OnRatingBarChangeListener? = null

    private val tagAdapter = CommentTagAdapter(context)
    private val ratingBar: RatingBar
    private val contentView: EditText

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.sc_station_comment_edit_header, this, true)
        ratingBar = findViewById(R.id.rb_comment_edit_score)
        contentView = findViewById(R.id.et_comment_edit_content)
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> listener?.onRatingBarChange(rating, tagAdapter.tagArray) }
        tagAdapter.listener = this
        findViewById<RecyclerView>(R.id.rv_comment_edit_tag).let {
            // Tags are laid out three per row.
            it.layoutManager = GridLayoutManager(context, 3)
            it.adapter = tagAdapter
        }
    }

    val score: Float
        get() = ratingBar.rating

    val commentTag: SparseIntArray
        get() = tagAdapter.tagArray

    val content: String
        get() = contentView.text.toString()

    fun setCommentTag(bean: CommentTagListBean?) {
        tagAdapter.setData(bean?.tagList)
    }

    override fun onSelectTag() {
        // A tag change reports the current star value too, so the page always sees both together.
        listener?.onRatingBarChange(ratingBar.rating, tagAdapter.tagArray)
    }
}
