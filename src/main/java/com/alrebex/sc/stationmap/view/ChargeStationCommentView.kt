/*
 * Shows a station's comment summary inside the detail page. refresh fills the count title and the
 * adapter, and swaps the empty text against the view-all link. setStatus patches one row after a
 * like succeeds. Preview and like listeners go straight to StationCommentListAdapter. The stored
 * station uuid is read only when view-all is tapped, so it may be set after construction.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.OrderCommentItemBean
import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import unnamed.StationCommentListAdapter
import unnamed.StationMapRouter

/**
 * 站点详情的评论：评论数、前几条评论（点赞、看图），“查看全部”打开评论列表
 */
class ChargeStationCommentView(context: Context) : LinearLayout(context) {

    private val adapter = StationCommentListAdapter(context)
    private var stationUuid: String? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.sc_station_detail_view_charge_station_comment, this, true)
        findViewById<RecyclerView>(R.id.rv_station_detail_comment).let {
            it.layoutManager = LinearLayoutManager(context)
            // Nested scrolling is off, so the list moves with the enclosing page rather than
            // scrolling on its own.
            it.isNestedScrollingEnabled = false
            it.adapter = adapter
        }
        findViewById<TextView>(R.id.tv_station_detail_comment_all).setOnClickListener {
            StationMapRouter.startCommentList(context, stationUuid)
        }
    }

    fun refresh(data: OrderCommentListBean) {
        findViewById<TextView>(R.id.tv_station_detail_comment_title).text =
            context.getString(R.string.sc_station_detail_comment_title, data.total)
        adapter.setData(data.records)
        // Null records count as empty too.
        val empty = data.records.isNullOrEmpty()
        findViewById<TextView>(R.id.tv_station_detail_comment_empty).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_station_detail_comment_all).visibility = if (empty) View.GONE else View.VISIBLE
    }

    fun setListener(listener: OnPreviewListener?) {
        adapter.listener = listener
    }

    fun setOnGuideLikeListener(listener: ChargeStationGuideView.OnGuideLikeListener?) {
        adapter.onGuideLikeListener = listener
    }

    fun setStationUuid(uuid: String?) {
        stationUuid = uuid
    }

    /**
     * 点赞成功：该条评论记为已赞，赞数加一
     */
    fun setStatus(position: Int) {
        // An out-of-range position or a null item ends here without touching the adapter.
        val item = adapter.datas.getOrNull(position) as OrderCommentItemBean? ?: return
        // This check keeps a repeated success from counting twice; for example, likeUp null
        // becomes 1 and 4 becomes 5.
        if (item.liked != true) {
            item.liked = true
            item.likeUp = (item.likeUp ?: 0) + 1
        }
        adapter.notifyItemChanged(position)
    }
}
