package com.alrebex.sc.message.activity

import com.alrebex.sc.message.R
import com.alrebex.sc.ui.activity.BaseUiActivity

import unnamed.ServiceMessageFragment

/**
 * 消息列表页.
 *
 */
class MessageActivity : BaseUiActivity() {
    override val layoutId = R.layout.sc_message_activity_container

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_message_detail_title)
        // A new ServiceMessageFragment is created when none is restored and placed in
        // fl_message_container, which is the whole content of the page.
        if (supportFragmentManager.findFragmentById(R.id.fl_message_container) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val serviceMessageFragment = ServiceMessageFragment()
            transaction.add(R.id.fl_message_container, serviceMessageFragment)
            transaction.commit()
        }
    }
}
