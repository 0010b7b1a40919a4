/*
 * Keeps the version of the user-centre H5 pages in private shared preferences. requestUpgradeInfo
 * posts the app key and the kept version to the upgrade URL. On a successful reply with a result
 * object, it stores the returned version. A failed request only logs and leaves the stored value
 * alone. canUpgrade is a global switch read before the request and again when the reply comes
 * back. clearVersionCache removes the stored version, so the next request sends an empty one.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

/**
 * Version of the user-centre H5 pages held on the device: asks the upgrade service for the current
 * version and keeps it; a page that can't use the kept copy clears it. No upgrade is asked for while
 * {@link #canUpgrade} is false (a user-centre page is open).
 */
public class UpgradeHelper {

    /**
     * Volatile because the reply consumer reads it on whatever thread delivers the response.
     */
    public static volatile boolean canUpgrade = true;
    private static final String SP_NAME = "sp_cache_info";
    private static final String KEY_VERSION = "sp_h5_version";

    public static void clearVersionCache(Context context) {
        prefs(context).edit().remove(KEY_VERSION).apply();
    }

    public static String getCachedVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, "");
    }

    public static void requestUpgradeInfo(final Context context, String url, String upgradeId) {
        // A null or empty URL, or a closed switch, sends nothing.
        if (!canUpgrade || url == null || url.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("app_key", upgradeId);
            // Sends an empty string when no version has been stored yet.
            body.put("version", getCachedVersion(context));
            OkHttpUtil.rxCheckUpgrade(body.toString(), url).subscribe(new Consumer<okhttp3.Response>() {
                @Override
                public void accept(okhttp3.Response response) throws Exception {
                    JSONObject result = new JSONObject(response.body().string()).optJSONObject("result");
                    // Checks the switch again, so a reply arriving after a page opened leaves the
                    // stored version untouched.
                    if (response.isSuccessful() && result != null && canUpgrade) {
                        prefs(context).edit().putString(KEY_VERSION, result.optString("version")).apply();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) {
                    Logger.debug("UpgradeHelper", "upgrade check failed: " + t.getMessage());
                }
            });
        } catch (org.json.JSONException e) {
            // Only JSON building of the request body lands here; reply parsing errors go to the
            // subscription instead.
            Logger.errorLog("UpgradeHelper", e.getMessage());
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
