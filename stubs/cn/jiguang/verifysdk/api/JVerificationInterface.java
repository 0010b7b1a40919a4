// Stand-in for JVerification (carrier one-key sign-in): there is no carrier service here, so it is
// "not available": init fails, checkVerifyEnable says no, and loginAuth answers with a failure code.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** The SDK's "init failed" result code. */
    private static final int CODE_INIT_FAILED = 8004;
    /** The SDK's "no network environment for verification" result code. */
    private static final int CODE_NOT_AVAILABLE = 2016;
    /** The SDK's "no auth page to dismiss" result code. */
    private static final int CODE_NO_AUTH_PAGE = 2;
    private static final String NOT_AVAILABLE = "one-key sign-in is not available";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_INIT_FAILED, NOT_AVAILABLE);
        }
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /**
     * Empty here, so the config is dropped. JVerification keeps it to style the auth page that
     * loginAuth shows.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE, "");
        }
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_NO_AUTH_PAGE, "no auth page is shown");
        }
    }
}
