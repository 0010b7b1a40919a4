/*
 * Decides per route whether navigation may continue. Routes whose extra has the NEED_LOGIN bit are
 * stopped while no user is logged in, and all others continue unchanged.
 */
package unnamed

import android.content.Context
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.service.InterceptorService

/**
 * 路由拦截：标了 [RouteTable.NEED_LOGIN] 的页面在未登录时被中断，
 * 由调用方的 NavigationCallback（LoginNavigationCallback）转去登录。
 */
class LoginInterceptorService : InterceptorService {

    /**
     * Nothing is prepared here; login state is read fresh on every navigation.
     */
    override fun init(context: Context?) {
    }

    override fun doInterceptions(postcard: Postcard, callback: InterceptorCallback) {
        // A null login provider counts as logged out, because only isLogin() returning true lets
        // the route through.
        if (postcard.extra and RouteTable.NEED_LOGIN != 0
                && ProviderManager.getInstance().loginProvider?.isLogin() != true) {
            callback.onInterrupt(HandlerException("need login: " + postcard.path))
        } else {
            callback.onContinue(postcard)
        }
    }
}
