/*
 * Binds drawer menu rows: each item's icon and title come from its resource ids, and a red point
 * is shown only for type 9 when the setting provider reports one.
 */
package unnamed

import android.content.Context
import unnamed.CommonAdapter
import unnamed.ViewHolder
import com.alrebex.sc.ui.view.RedPointImageView
import com.hd.chargePlatform.R
import com.hd.chargePlatform.bean.DrawerItemBean

class DrawerLayoutAdapter(context: Context)
    : CommonAdapter<DrawerItemBean>(context, R.layout.sc_app_list_item_drawer) {
    override fun convert(holder: ViewHolder?, t: DrawerItemBean?, position: Int) {
        t?.let {
            // The cast throws if the row's view is not a RedPointImageView; a null view passes as
            // null.
            val iv = holder?.getView(R.id.iv_drawer_item) as RedPointImageView?
            when (it.type) {
                // only this item shows the red point reported by the setting provider
                9->{
                    val isRedPointShown = ProviderManager.getInstance().settingProvider?.hasRedPoint()
                            ?: false
                    iv?.setShowRedPoint(isRedPointShown)
                }
                else->{
                    // Cleared for every other type, so the row shows only this item's state.
                    iv?.setShowRedPoint(false)
                }
            }
                iv?.setImageDrawable(mContext.getDrawable(t.iconRes))

                holder?.setText(R.id.tv_drawer_item, mContext.getString(t.titleRes))

        }
    }
}
