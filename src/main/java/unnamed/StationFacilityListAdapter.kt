/*
 * Binds each station feature to a single tag cell layout, showing an icon and a name.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import cn.alrebex.it.common.imageloader.ImageLoader

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.StationFeatureBean

/**
 * 站点附近标签列表Adapter
 */
class StationFacilityListAdapter
internal constructor( context: Context ) : CommonAdapter<StationFeatureBean>( context, R.layout.sc_station_list_item_feature_tag ) {

    override fun convert(holder: ViewHolder?, item: StationFeatureBean?, position: Int) {

        item?.let {

            val tagView = holder?.getView( R.id.iv_near_station_tag ) as ImageView?

            //自定义icon
            if ( !TextUtils.isEmpty( it.icon ) ) {
                // A non-empty icon string is loaded through ImageLoader and takes priority over
                // id.
                ImageLoader.loadImage( mContext, tagView, it.icon )

            } else {
                // With no icon, id is treated as a drawable resource id; null or -1 clears the
                // image, so id -1 leaves the icon blank while a resource id shows that drawable.
                if ( item.id == null || item.id == -1 ) {
                    tagView?.setImageDrawable( null )
                } else{
                    item.id?.apply {
                        tagView?.setImageDrawable( mContext.getDrawable(this) )
                    }
                }
            }

            // The name is set whenever the item is non-null, whichever icon path ran.
            holder?.setText( R.id.tv_near_station_tag, it.name )
        }
    }
}
