/*
 * Reacts to router navigation results only when a route is interrupted, handing that route to the
 * login provider; the other callbacks do nothing.
 */
package unnamed

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

class LoginNavigationCallback(private val mContext: Context) : NavigationCallback {

    companion object {
        private const val TAG = "LoginNavigationCallback"
    }

    /**
     * Passes the blocked route's path and extras to login; a null postcard or an absent provider
     * skips the call.
     */
    override fun onInterrupt(postcard: Postcard?) {
        if (postcard == null) return
        ProviderManager.getInstance().loginProvider?.login(mContext, postcard.path, postcard.extras)
    }

    override fun onArrival(postcard: Postcard) {}

    override fun onFound(postcard: Postcard) {}

    override fun onLost(postcard: Postcard) {}
}
