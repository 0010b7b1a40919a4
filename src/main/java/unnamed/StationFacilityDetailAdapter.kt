/*
 * Binds station facility tag items into one shared cell layout, choosing among four delegates by
 * each item's weightId: -3 shows a feature with a loaded icon and name, -2 a fixed
 * error-correction entry, -1 an empty placeholder, and 0 a regular facility with a type-based icon
 * and color. Every delegate first forces the cell width to itemWidth, so the caller should set
 * itemWidth before the list binds. The delegates are inner classes so they can read itemWidth and
 * the adapter context.
 */
package unnamed

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import cn.alrebex.it.common.imageloader.ImageLoader

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.StationNearTagBean

/**
 * 站点附近标签列表Adapter
 */
class StationFacilityDetailAdapter
internal constructor( context: Context ) : MultiItemTypeAdapter<StationNearTagBean>( context ) {

    // Width in pixels applied to every cell on bind; while it is null each cell gets width 0, so
    // leaving it unset collapses the items.
    var itemWidth: Int? = null

    // Registers the four delegates under their own view-type keys; each item is then matched to a
    // delegate by that delegate's isForViewType check on weightId.
    init {
        addItemViewDelegate( VIEW_TYPE_FEATURE, FeatureHolder() )
        addItemViewDelegate( VIEW_TYPE_TAG, TagHolder() )
        addItemViewDelegate( VIEW_TYPE_EMPTY, EmptyHolder() )
        addItemViewDelegate( VIEW_TYPE_ERROR, ErrorHolder() )
    }

    /**
     * 充电站特色
     */
    private inner class FeatureHolder : ItemViewDelegate<StationNearTagBean> {


        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_list_item_near_tag
        }

        /**
         * Matches only non-null items whose weightId is -3; the values -2, -1 and 0 belong to the
         * other three delegates.
         */
        override fun isForViewType(stationNearTagBean: StationNearTagBean?, position: Int): Boolean {
            return stationNearTagBean != null && stationNearTagBean.weightId == -3

        }

        override fun convert(holder: ViewHolder?, stationNearTagBean: StationNearTagBean?, position: Int) {


            if ( holder != null ) {

                // Overwrites the width on the cell's existing layout params in place; when holder
                // is null this step is skipped and the later null-safe calls do nothing.
                val convertView = holder.getConvertView()
                if ( convertView != null ) {
                    val params = convertView.layoutParams
                    params.width = itemWidth ?: 0 //设置每行的宽
                }

            }

            // Cast to a nullable image view, so a null holder yields null here instead of failing
            // the cast.
            val tagView = holder?.getView( R.id.iv_near_station_tag ) as AppCompatImageView?

            stationNearTagBean?.featureBean?.let {
                // Icon and name are bound only when featureBean is present; otherwise the cell
                // keeps whatever icon and text it already had.
                ImageLoader.loadImage( mContext, tagView, it.icon )

                holder?.setText( R.id.tv_near_station_tag, it.name )
            }
        }
    }

    /**
     * 纠错
     */
    private inner class ErrorHolder : ItemViewDelegate<StationNearTagBean> {


        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_list_item_near_tag
        }

        override fun isForViewType(stationNearTagBean: StationNearTagBean?, position: Int): Boolean {
            return stationNearTagBean != null && stationNearTagBean.weightId == -2

        }

        override fun convert(holder: ViewHolder?, stationNearTagBean: StationNearTagBean?, position: Int) {

            if ( holder != null ) {

                val convertView = holder.getConvertView()
                if ( convertView != null ) {
                    val params = convertView.layoutParams
                    params.width = itemWidth ?: 0 //设置每行的宽
                }

            }

            val tagView = holder?.getView( R.id.iv_near_station_tag ) as AppCompatImageView?

            tagView?.setBackgroundResource( R.drawable.sc_station_detail_icon_error )

            // The error entry ignores the item's content: its icon is a fixed drawable set as the
            // background and its text is a fixed string resource.
            holder?.setTextRes( R.id.tv_near_station_tag, R.string.sc_station_map_error_correction )
        }
    }

    /**
     * 空占位
     */
    private inner class EmptyHolder : ItemViewDelegate<StationNearTagBean> {


        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_list_item_near_tag
        }

        override fun isForViewType(stationNearTagBean: StationNearTagBean?, position: Int): Boolean {
            return stationNearTagBean != null && stationNearTagBean.weightId == -1

        }

        /**
         * Only sizes the cell; icon and text are not touched, so this slot takes up width without
         * content of its own.
         */
        override fun convert(holder: ViewHolder?, stationNearTagBean: StationNearTagBean?, position: Int) {

            if ( holder != null ) {

                val convertView = holder.getConvertView()
                if ( convertView != null ) {
                    val params = convertView.layoutParams
                    params.width = itemWidth ?: 0 //设置每行的宽
                }

            }
        }
    }

    /**
     * 普通的facility标签
     */
    private inner class TagHolder : ItemViewDelegate<StationNearTagBean> {


        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_list_item_near_tag
        }

        override fun isForViewType(stationNearTagBean: StationNearTagBean?, position: Int): Boolean {
            return stationNearTagBean != null && stationNearTagBean.weightId == 0

        }

        override fun convert(holder: ViewHolder?, stationNearTagBean: StationNearTagBean?, position: Int) {

            if ( holder != null ) {

                val convertView = holder.getConvertView()
                if ( convertView != null ) {
                    val params = convertView.layoutParams
                    params.width = itemWidth ?: 0 //设置每行的宽
                }

            }

            // Item fields are read only inside this null check; a null item leaves the cell with
            // just its width set.
            stationNearTagBean?.let {


                val tagView = holder?.getView( R.id.iv_near_station_tag ) as AppCompatImageView?

                val icon = mContext.getDrawable( StationFacilityUtil.getFacilityIcon2Detail( stationNearTagBean.facilityType ) )

                // The icon comes from a facilityType lookup and is applied as the background
                // rather than the image drawable, the same way the error entry sets its icon.
                tagView?.setBackground( icon )

                val name = stationNearTagBean.facilityName
                // A null facilityName is shown as an empty label.
                holder?.setText( R.id.tv_near_station_tag, name ?: "" )

                holder?.setTextColor( R.id.tv_near_station_tag, getTagColor( stationNearTagBean.facilityType ) )
            }

        }

        /**
         * Resolves the label color for a facility type; a null type falls through to the else
         * branch.
         */
        private fun getTagColor(type: Int?): Int {
            return when ( type ) {
                1 -> mContext.resources.getColor( R.color.sc_station_map_color_9b9b9b )

                2 -> mContext.resources.getColor( R.color.sc_station_map_color_9b9b9b )

                3 -> mContext.resources.getColor( R.color.sc_station_map_color_9b9b9b )

                else -> mContext.resources.getColor( R.color.sc_station_map_color_9b9b9b )

            }
        }
    }

    // Keys under which the delegates are registered in init, one per delegate.
    companion object {
        /**
         * 站点标签类型
         */
        private const val VIEW_TYPE_FEATURE = 9

        private const val VIEW_TYPE_TAG = 10

        private const val VIEW_TYPE_EMPTY = 11

        private const val VIEW_TYPE_ERROR = 12

        /**
         * 显示的顺序
         */
        val tagShowPositionList: List<Int> = listOf(1,2,3,6)
    }
}
