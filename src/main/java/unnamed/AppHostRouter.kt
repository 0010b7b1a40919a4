/*
 * Opens the guide page through the service locator's router, using PATH_GUIDE with greenChannel
 * set.
 */
package unnamed

import android.content.Context

/**
 * 宿主路由管理类
 * 管理当前模块所有的路由跳转
 *
 */
object AppHostRouter {

    fun startGuide(context: Context) {
        ServiceLocator.router()
                .build(PATH_GUIDE)
                .greenChannel()
                .navigation(context)
    }

}
