package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Status-bar helpers of the user-centre pages, where their H5 pages come from (the packaged
 * copy, or a debug host set with the system property {@code sc.uc.host}), and which links leave them.
 */
public class ActivityHelper {

    private static final String HOST_PROPERTY = "sc.uc.host";

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Draws the page under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status-bar text on a light page (true) or light text (false); false where unsupported. */
    public static boolean setStatusBarDarkText(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void applyStatusBarStyle(Activity activity) {
        setTranslucentStatus(activity);
        setStatusBarDarkText(activity, true);
    }

    /** Pages come from the packaged or upgraded copy unless a debug host is set. */
    public static boolean isLocalHeaderEnabled() {
        return getServerHost() == null;
    }

    public static String getServerHost() {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? null : host;
    }

    /**
     * Opens {@code url} in the plain WebViewPage, without the bridge, unless it is one of the user
     * centre's own pages (packaged, upgraded, on its server or the debug host); true when it did.
     */
    public static boolean openOutside(WebView view, String url) {
        if (url.startsWith("file:///android_asset/") || url.startsWith("file://" + view.getContext().getFilesDir().getPath())
                || url.startsWith(HDUCenter.getConfig().getUcSeverUrl()) || url.startsWith("https://" + getServerHost() + "/")) {
            return false;
        }
        AppLauncher.openH5Page(view.getContext(), url);
        return true;
    }

    public static void init(Context context) {
    }
}
