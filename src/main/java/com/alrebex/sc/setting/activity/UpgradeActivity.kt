/*
 * Shows an upgrade offer carried in the intent and enforces its forced flag. initContentView
 * stores the bean and wires the buttons. isForce rereads that stored bean from the back and header
 * handlers. For a forced upgrade those two handlers do nothing and the later button is hidden.
 */
package com.alrebex.sc.setting.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.alrebex.sc.setting.R
import com.alrebex.sc.setting.bean.UpgradeResponseBean
import com.alrebex.sc.ui.activity.BaseUiActivity
import unnamed.PARAM_UPGRADE_DATA

/**
 * 应用升级：显示新版本号和更新内容，"立即更新"打开下载地址；强制升级（force_update 1）时不能跳过。
 */
class UpgradeActivity : BaseUiActivity() {

    override val layoutId = R.layout.sc_setting_activity_upgrade

    private var upgrade: UpgradeResponseBean? = null

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_setting_upgrade_title)
        // as? gives null for a missing or foreign extra, and the next line then finishes without
        // binding any views.
        upgrade = intent.getSerializableExtra(PARAM_UPGRADE_DATA) as? UpgradeResponseBean
        val bean = upgrade ?: return finish()
        findViewById<TextView>(R.id.tv_upgrade_version).text = getString(R.string.sc_setting_upgrade_version, bean.app_version)
        findViewById<TextView>(R.id.tv_upgrade_content).text = bean.update_content
        findViewById<View>(R.id.btn_upgrade_now).setOnClickListener {
            // A null or empty download_url makes the tap do nothing.
            if (!bean.download_url.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.download_url)))
            }
        }
        val later = findViewById<View>(R.id.btn_upgrade_later)
        later.visibility = if (isForce()) View.GONE else View.VISIBLE
        later.setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        if (!isForce()) super.onBackPressed()
    }

    override fun onHeadLeftClicked() {
        if (!isForce()) super.onHeadLeftClicked()
    }

    private fun isForce() = upgrade?.force_update == 1
}
