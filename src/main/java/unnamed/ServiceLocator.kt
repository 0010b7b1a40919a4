/*
 * Routes lookups and field injection through ARouter behind one process-wide instance. init must
 * run once before any lookup; get then turns a service interface into its registered path via
 * RouteTable and navigates to that path for the provider.
 */
package unnamed

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * 路由与服务查找：建在 ARouter 之上。
 * 路由表见 [RouteTable]；服务按接口找到其注册路径，再经 ARouter 取出实例。
 */
class ServiceLocator private constructor() {

    /**
     * 返回为该接口注册的服务（provider），没有注册时为 null。
     */
    operator fun <T> get(service: Class<out T>): T? {
        // An interface with no registered path returns null without asking ARouter.
        val path = RouteTable.providerPath(service) ?: return null
        // The navigated object is cast to the requested interface, so an object of another type
        // throws ClassCastException.
        return ARouter.getInstance().build(path).navigation()?.let { service.cast(it) }
    }

    /**
     * 经 X$$ARouter$$Autowired 注入器填充 target 的字段。
     */
    fun inject(target: Any) {
        ARouter.getInstance().inject(target)
    }

    companion object {
        /** ARouter 取拦截服务的固定路径。 */
        private const val PATH_INTERCEPTOR_SERVICE = "/arouter/service/interceptor"

        private val locator = ServiceLocator()

        @JvmStatic
        fun getInstance(): ServiceLocator = locator

        @JvmStatic
        fun router(): ARouter = ARouter.getInstance()

        /**
         * ARouter 在这里扫描不到生成的路由类，所以先登记它自己的组（连同登录拦截服务），
         * 再初始化，最后登记应用的路由表。
         */
        @JvmStatic
        fun init(app: Application) {
            // The loader fills the atlas with ARouter's own generated routes, then sets the
            // interceptor-service path to LoginInterceptorService.
            LogisticsCenter.addRouteGroupDynamic("arouter", IRouteGroup { atlas ->
                `ARouter$$Group$$arouter`().loadInto(atlas)
                atlas[PATH_INTERCEPTOR_SERVICE] = RouteMeta.build(com.alibaba.android.arouter.facade.enums.RouteType.PROVIDER,
                        LoginInterceptorService::class.java, PATH_INTERCEPTOR_SERVICE, "arouter", null, -1, Int.MIN_VALUE)
            })
            ARouter.init(app)
            RouteTable.groups().forEach { ARouter.getInstance().addRouteGroup(it) }
        }
    }
}
