// Stand-in for the Alipay SDK's OpenAuthTask (signing a deduction agreement): there is no Alipay here,
// so every request answers 6001 (user cancelled, nothing signed) on the main thread, unless a caller
// set OpenAuthTask.resultCode (and resultData).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {
    /** The code every request answers with (9000 = done). */
    public static volatile int resultCode = 6001;
    /** The result bundle sent with resultCode; null sends none. */
    public static volatile Bundle resultData;

    public OpenAuthTask(Activity activity) {
    }

    public enum Biz {
        Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizResult);
    }

    public void execute(String scheme, Biz biz, Map<String, String> params, final Callback callback, boolean showLoading) {
        // Scheme, params and showLoading are ignored; the SDK uses them to open Alipay for the
        // authorization.
        final int code = resultCode;
        final Bundle data = resultData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, code == 9000 ? "" : "用户取消", data);
            }
        });
    }
}
