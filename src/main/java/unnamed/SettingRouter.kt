/*
 * Opens setting screens by string route path. Each method builds its path, applies greenChannel
 * and navigates with the caller's context. Only the upgrade route carries data.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.setting.bean.UpgradeResponseBean

object SettingRouter {

    /**
     * 设置
     */
    fun startSetting(context: Context) {
        ServiceLocator.router()
            .build("/setting/main")
            .greenChannel()
            .navigation(context)
    }


    /**
     * 关于
     */
    fun startAboutApp(context: Context) {
        ServiceLocator.router()
            .build("/setting/about")
            .greenChannel()
            .navigation(context)
    }

    /**
     * 应用升级
     * @param bean 升级数据
     */
    fun startUpgrade(context: Context, bean: UpgradeResponseBean) {
        ServiceLocator.router()
            .build("/setting/app_upgrade")
            .withSerializable("param_upgrade_data", bean)
            .greenChannel()
            .navigation(context)
    }

    /**
     * 联系我们
     */
    fun startContact(context: Context) {
        ServiceLocator.router().build("/setting/contact")
            .greenChannel()
            .navigation(context)
    }
}
