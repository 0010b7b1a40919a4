/*
 * Binds guide entries into card-style list rows, showing the author avatar and badge, name,
 * optional text, formatted time, a nine-grid of photos, view count and a like button. The adapter
 * registers itself as each row's NineGridlayout selection listener and forwards photo taps to
 * previewlistener. Like taps go to listener with the row position. Both listeners are optional,
 * set by the host and skipped while null.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean
import com.alrebex.sc.ui.view.NineGridlayout

class StationGuideListAdapter(context: Context) :
    ScCardAdapter<CommentOrGuideItemBean>(
        context,
        R.layout.sc_station_list_item_guide
    ), NineGridlayout.OnSelectImageListener {

    interface OnStationGuideListener {
        fun onLike(position: Int)
    }

    /**
     * Receives like taps, with the adapter position captured when the row was bound.
     */
    var listener: OnStationGuideListener? = null
    var previewlistener: OnPreviewListener? = null
    protected override fun convert(holder: ViewHolder?, bean: CommentOrGuideItemBean?, position: Int) {
        // Marks the first and last cards, so with 5 items position 0 gets first=true and position
        // 4 gets last=true, while a single item gets both.
        applyCardMargin(
            holder?.getConvertView(),
            position == 0,
            position == itemCount - 1
        )
        // A null bean skips all binding, so only the margin is applied.
        if (bean != null) {
            val avatar = holder?.getView(R.id.iv_guide_avatar) as ImageView?
            val officialMask = holder?.getView<View>(R.id.tv_guide_name_official)
            // official guides show a badge and their own default avatar
            var placeHolder = R.drawable.sc_station_comment_icon_default_head
            if (bean.commentType != null && bean.commentType == 2) {
                officialMask?.visibility = View.VISIBLE
                placeHolder = R.drawable.sc_station_comment_icon_official_head
            } else {
                officialMask?.visibility = View.GONE
            }
            ImageLoader.loadImage(
                mContext,
                avatar,
                bean.avatarUrl,
                placeHolder
            )
            // The name slot shows the phone field, or an empty string when it is null.
            holder?.setText(R.id.tv_guide_name, bean.phone ?: "")
            val content = bean.guideDesc
            // Both null and empty text hide the content view instead of showing a blank line.
            if (content == null || content.isEmpty()) {
                holder?.setVisible(R.id.tv_guide_content, false)
            } else {
                holder?.setVisible(R.id.tv_guide_content, true)
                holder?.setText(R.id.tv_guide_content, content)
            }
            // A missing createTime is formatted as timestamp 0 rather than skipping the time view.
            val timeStamp: Long = bean.createTime ?: 0L
            val time = TimeUtils.formatTime(
                timeStamp,
                DateFormats.dateTimeFormat
            )
            holder?.setText(
                R.id.tv_guide_time,
                time
            )
            val multiImageView = holder?.getView(R.id.iv_guide_more_image) as NineGridlayout?
            multiImageView?.listener = this
            // Both a null and an empty image list hide the grid.
            if (bean.images.isNullOrEmpty()) {
                multiImageView?.visibility = View.GONE
            } else {
                multiImageView?.visibility = View.VISIBLE
                multiImageView?.setImagesData(bean.images)
            }
            holder?.setText(
                R.id.tv_guide_view,
                java.lang.String.valueOf(bean.view ?: 0)
            )
            val likeTv = holder?.getView(R.id.tv_guide_like) as TextView?
            val drawableLeft: Drawable = if (bean.liked == true) {
                mContext.getDrawable(R.drawable.sc_station_icon_guide_liked)!!
            } else {
                mContext.getDrawable(R.drawable.sc_station_icon_guide_like)!!
            }
            // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
            // would have zero size and not be drawn.
            drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
            likeTv?.setCompoundDrawables(drawableLeft, null, null, null)
            likeTv?.text = java.lang.String.valueOf(bean.likeUp ?: 0)
            // The lambda captures this bind's position, and it is replaced each time the row is
            // bound again.
            likeTv?.setOnClickListener {
                listener?.onLike(position)
            }
        }
    }

    override fun onSelect(list: ArrayList<String>?, i: Int) {
        previewlistener?.onPreviewPhoto(list, i)
    }

    /**
     * Horizontal card margin of 6dp, passed through DensityUtils.dp2px.
     */
    override fun getMarginHorizontal(): Int {
        return DensityUtils.dp2px(
            mContext,
            6f
        )
    }
}
