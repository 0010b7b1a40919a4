/*
 * A single lifecycle listener, registered with the Application, that injects route parameters into
 * every activity as it is created. It also keeps the app provider's reference to the main activity
 * in step with that activity's lifetime; only create and destroy do anything.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.hd.chargePlatform.activity.MainActivity

/**
 * 页面生命周期：每个页面创建时由 ARouter 注入器（X$$ARouter$$Autowired）填好路由参数；
 * 把首页交给 AppProvider（定位城市、个人中心头部高度经它转给首页），首页销毁时收回。
 */
class ActivityCallbacks private constructor() : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The framework calls this from the activity's own onCreate, so route fields are filled
        // once its super.onCreate returns.
        ServiceLocator.getInstance().inject(activity)
        if (activity is MainActivity) {
            ProviderManager.getInstance().appProvider?.setMainActivity(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            // Clearing the reference on destroy keeps the provider from holding a destroyed
            // MainActivity.
            ProviderManager.getInstance().appProvider?.setMainActivity(null)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityCallbacks()

        fun getInstance(): ActivityCallbacks = instance
    }
}
