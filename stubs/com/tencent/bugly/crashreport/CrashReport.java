// Stand-in for Tencent Bugly's CrashReport (crash reporting service): nothing is uploaded; the
// app id and channel are kept so the calls have their effect on this process only.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;
    private static String appChannel;

    /**
     * isDebug is ignored; no crash handler gets installed.
     */
    public static void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }
}
