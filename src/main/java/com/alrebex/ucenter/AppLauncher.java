/*
 * Static launchers that build an Intent to start another app by launch intent, component or URI
 * scheme, or to open a URL in WebViewPage. Every start adds FLAG_ACTIVITY_NEW_TASK, since the
 * context need not be an activity. All starts go through start(), which turns a runtime failure
 * into a logged false instead of a crash.
 */
package com.alrebex.ucenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/**
 * Starts other apps (by package, component or scheme) and H5 pages for the user centre.
 */
public class AppLauncher {

    public static boolean canHandleScheme(Context context, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // Resolves without starting anything; false means no installed activity accepts a VIEW of
        // that URI.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean startScheme(Context context, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    public static boolean startAppWithExtras(Context context, String packageName, Map<String, String> extras) {
        // Null when the package isn't installed or has no launcher activity; then the method
        // returns false before starting anything.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        for (Map.Entry<String, String> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    public static boolean startComponentWithParam(Context context, String packageName, String className, String authCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // The code travels under the extra key auth_code.
        intent.putExtra("auth_code", authCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    public static void openH5Page(Context context, String url) {
        Intent intent = new Intent(context, WebViewPage.class);
        intent.putExtra(WebViewPage.EXTRA_H5_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result is dropped; a failure shows only in the log.
        start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger.errorLog("AppLauncher", "start failed: " + e.getMessage());
            return false;
        }
    }
}
