/*
 * Static entry point that holds the SDK's single configuration and the tool, auth, profile and
 * router implementations built from it. init must run before any getter; until then the getters
 * return null. Only the first init call creates the implementations and the five-entry image
 * cache, but every call replaces the stored config. Later calls therefore change what getConfig
 * returns, but not the objects built from the first config. The web views, login callback and
 * ossUrl are plain static slots that other SDK classes set and read.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.util.LruCache;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.dsbridge.HeaderWebView;
import com.alrebex.ucenter.interfaces.callback.LoginCallback;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.interfaces.sdk.IHDAuth;
import com.alrebex.ucenter.interfaces.sdk.IHDProfile;
import com.alrebex.ucenter.interfaces.sdk.IHDRouter;
import com.alrebex.ucenter.interfaces.sdk.IHDTools;

import java.util.concurrent.atomic.AtomicBoolean;

public class HDUCenter {
    private static HDUCenterConfig config;
    private static volatile HDAuthImpl hdAuth;
    private static volatile ToolsImpl hdTools;
    private static volatile ProfileImpl hdProfile;
    private static volatile LruCache<String, String> imageMap;
    private static HeaderWebView webView;
    private static DWebView profileWebView;
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    private static LoginCallback loginCallback;
    private static OssCallback ossCallback;
    public static String ossUrl;

    public static void init(HDUCenterConfig config) {
        HDUCenter.config = config;
        // compareAndSet flips false to true exactly once, so repeated or concurrent init calls
        // cannot build a second set of implementations.
        if (initialized.compareAndSet(false, true)) {
            ossUrl = config.getOssUrl();
            hdTools = new ToolsImpl(config);
            hdAuth = new HDAuthImpl(config);
            hdProfile = new ProfileImpl(config);
            hdRouter = new RouterImpl(config);
            // The capacity of 5 counts entries, because LruCache's default sizeOf returns 1 per
            // entry.
            imageMap = new LruCache<>(5);
        }
    }

    public static HDUCenterConfig getConfig() {
        return config;
    }

    /**
     * Throws NullPointerException if called before init, since getConfig still returns null.
     */
    public static boolean isProEnvType() {
        return getConfig().isProEnv();
    }

    public static void removeH5Version(Context context) {
        UpgradeHelper.clearVersionCache(context);
    }

    public static String getH5Version(Context context) {
        return UpgradeHelper.getCachedVersion(context);
    }

    public static void setDebug() {
        Logger.setEnabled(true);
    }

    public static IHDRouter getHDRouter() {
        return hdRouter;
    }

    public static IHDTools getHDTools() {
        return hdTools;
    }

    public static IHDAuth getHDAuth() {
        return hdAuth;
    }

    public static IHDProfile getProfile() {
        return hdProfile;
    }

    public static void setWebView(HeaderWebView webView0) {
        webView = webView0;
    }

    /**
     * Assigned in init together with the other implementations.
     */
    private static volatile RouterImpl hdRouter;

    public static HeaderWebView getWebView() {
        return webView;
    }

    public static DWebView getProfileWebView() {
        return profileWebView;
    }

    public static void setProfileWebView(DWebView view) {
        profileWebView = view;
    }


    public static LruCache<String, String> getImageMap() {
        return imageMap;
    }



    public static void uploadImage(Context context, String imageUrl, String headData, Boolean inDay, OssCallback callback) {
            OssUtils.uploadHeadImage(context,imageUrl,headData,inDay,callback);

    }


    public static LoginCallback getLoginCallback() {
        if (loginCallback != null){
            return loginCallback;
        }
        return null;
    }


    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }
}
