/*
 * Starts Bugly crash reporting with a fixed app id and sets the report channel, both on the
 * application context. The one-argument init starts reporting; the two-argument init only sets the
 * channel.
 */
package com.alrebex.sc.bugly

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * 崩溃上报（Bugly）初始化；渠道知道后再补上。
 */
object BuglyHelper {
    private const val APP_ID = "sc_charge"

    fun init(context: Context) {
        CrashReport.initCrashReport(context.applicationContext, APP_ID, false)
    }

    fun init(context: Context, channel: String) {
        CrashReport.setAppChannel(context.applicationContext, channel)
    }
}
