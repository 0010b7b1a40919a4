/*
 * Specializes the coupon list with status code 3 and its own empty-list wording, and caches child
 * views by id until the fragment's view is destroyed.
 */
package unnamed

import android.view.View

import com.alrebex.sc.message.R

import java.util.HashMap

/**
 * Coupon list showing expired coupons.
 */
class CouponList3Fragment : CouponListFragment(){
    override fun getStatus(): Int {
        return 3
    }

    override fun getWording(): Int {
        return R.string.sc_message_coupon_no_data_2_expired
    }

    /**
     * Searches the root view only on a cache miss; before the view exists it returns null and
     * caches nothing.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache78 == null) {
            viewCache78 = HashMap()
        }
        var view: View? = viewCache78!![id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache78!!.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        if (viewCache78 != null) {
            viewCache78!!.clear()
        }
    }

    /**
     * Clearing the cache drops views from the destroyed hierarchy, so a recreated view is looked
     * up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache78: HashMap<Int, View?>? = null
}
