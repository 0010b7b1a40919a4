/*
 * A settings screen with three items whose clicks go to the upgrade presenter or to SettingRouter
 * pages.
 */
package com.alrebex.sc.setting.activity

import android.view.View
import com.alrebex.sc.setting.R
import com.alrebex.sc.setting.presenter.UpgradePresenter
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.CommonItemView
import unnamed.ProviderManager
import unnamed.SettingRouter
import unnamed.UpgradeContract

/**
 * 设置：版本更新（有新版本时带红点）、关于我们、联系我们。
 */
class SettingActivity : BaseMvpActivity<UpgradePresenter, UpgradeContract.UpgradeView>(),
    UpgradeContract.UpgradeView, View.OnClickListener {

    override val layoutId = R.layout.sc_setting_activity_setting

    override fun initPresenter() = UpgradePresenter()

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_setting_title)
        val upgrade = findViewById<CommonItemView>(R.id.v_setting_upgrade)
        // The dot reflects the provider's cached flag only at creation; a later queryRedPoint
        // result does not update it here, and a missing provider hides it.
        upgrade.setRedDotVisibility(ProviderManager.getInstance().settingProvider?.hasRedPoint() == true)
        upgrade.setOnClickListener(this)
        findViewById<CommonItemView>(R.id.v_setting_about).setOnClickListener(this)
        findViewById<CommonItemView>(R.id.v_setting_contact).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The update check goes through the presenter, while the other two items only
            // navigate.
            R.id.v_setting_upgrade -> mPresenter?.checkUpgrade(this)
            R.id.v_setting_about -> SettingRouter.startAboutApp(this)
            R.id.v_setting_contact -> SettingRouter.startContact(this)
        }
    }
}
